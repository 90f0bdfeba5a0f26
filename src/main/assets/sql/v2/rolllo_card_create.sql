CREATE TABLE IF NOT EXISTS RollloCards (
    _id INTEGER PRIMARY KEY,
    ModTime INTEGER,
    CardID INTEGER NOT NULL UNIQUE,
    Level INTEGER,
    RollloID INTEGER,
    LastName TEXT,
    FirstName TEXT,
    Phone TEXT,
    Email TEXT,
    Title TEXT,
    Company TEXT,
    Avatar TEXT,
    Connections TEXT,
    ConNum INTEGER,
    RawJSON TEXT
);
