INSERT OR REPLACE INTO RollloGroups (GID, Name, Members, Extra)
VALUES (?, ?, ?, ?);
