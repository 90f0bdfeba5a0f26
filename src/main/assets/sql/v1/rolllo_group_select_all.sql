SELECT _id, GID, Name, Members, Extra
FROM RollloGroups
ORDER BY GID;
