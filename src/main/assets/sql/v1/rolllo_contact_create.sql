CREATE TABLE IF NOT EXISTS RollloContacts (
    _id INTEGER PRIMARY KEY,
    RollloID INTEGER NOT NULL UNIQUE,
    ContactID INTEGER,
    LookupKey TEXT,
    HasPhoneNumber INTEGER,
    HasAvatar INTEGER,
    Starred INTEGER,
    NamePrimary TEXT,
    Name TEXT,
    Phones TEXT,
    Emails TEXT,
    AvatarSmall TEXT,
    AvatarBig TEXT,
    TimesContacted INTEGER,
    LastContacted INTEGER,
    Connections TEXT,
    Other TEXT
);
