/*
 * Declares an empty public class with no fields or methods.
 */
package com.garravo.dialer.net;

public class NetClient {
}
