package com.garravo.dialer.data.tools;

/**
 * A set of flags held as bits of a long; each flag is a bit mask.
 */
public class BitFlags {
    private long bits;

    public BitFlags() {
        this(0);
    }

    public BitFlags(long bits) {
        this.bits = bits;
    }

    public void setFlag(int mask) {
        bits |= mask;
    }

    public void clearFlag(int mask) {
        bits &= ~mask;
    }

    public boolean isFlagSet(int mask) {
        return (bits & mask) == mask;
    }

    public long toLong() {
        return bits;
    }

    @Override
    public String toString() {
        return Long.toBinaryString(bits);
    }
}
