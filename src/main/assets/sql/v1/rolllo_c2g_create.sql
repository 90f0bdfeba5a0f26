CREATE TABLE IF NOT EXISTS RollloContactsToGroups (
    RollloID INTEGER NOT NULL,
    GroupID INTEGER NOT NULL,
    Other TEXT
);
