CREATE TABLE IF NOT EXISTS DefaultConnections (
    _id INTEGER PRIMARY KEY,
    CardID INTEGER,
    RollloID INTEGER,
    ContactID INTEGER,
    Type INTEGER,
    Value TEXT
);
