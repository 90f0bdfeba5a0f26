SELECT _id, CTime, UTime, LastHash, PrevHash
FROM CallLogMeta
ORDER BY _id DESC
LIMIT 1;
