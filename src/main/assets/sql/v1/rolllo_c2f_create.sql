CREATE TABLE IF NOT EXISTS RollloContactsToFavorites (
    RollloID INTEGER NOT NULL,
    FavType INTEGER NOT NULL,
    Other TEXT
);
