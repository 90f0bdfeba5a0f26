INSERT OR REPLACE INTO Friends (RollloID, Status)
VALUES (?, ?);
