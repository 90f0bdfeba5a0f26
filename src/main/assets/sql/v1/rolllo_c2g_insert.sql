INSERT INTO RollloContactsToGroups (RollloID, GroupID, Other)
VALUES (?, ?, ?);
