CREATE TABLE IF NOT EXISTS CallLog (
    _id INTEGER PRIMARY KEY,
    CallTime INTEGER NOT NULL,
    Duration INTEGER NOT NULL,
    Number TEXT NOT NULL,
    CallType INTEGER NOT NULL,
    CallerName TEXT,
    NumberType INTEGER NOT NULL,
    NumberLabel TEXT,
    PhotoThumbUri TEXT,
    PhotoFullUri TEXT,
    Flags INTEGER NOT NULL,
    Aggregated INTEGER NOT NULL,
    AggrCallTypeMask INTEGER NOT NULL
);
