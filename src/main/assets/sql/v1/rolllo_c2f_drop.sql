DROP TABLE IF EXISTS RollloContactsToFavorites;
