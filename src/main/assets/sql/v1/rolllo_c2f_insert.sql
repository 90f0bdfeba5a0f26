INSERT INTO RollloContactsToFavorites (RollloID, FavType, Other)
VALUES (?, ?, ?);
