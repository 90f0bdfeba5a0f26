DELETE FROM RollloContactsToGroups
WHERE RollloID = ? AND GroupID = ?;
