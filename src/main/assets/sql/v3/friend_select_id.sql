SELECT RollloID, Status
FROM Friends
WHERE RollloID = ?;
