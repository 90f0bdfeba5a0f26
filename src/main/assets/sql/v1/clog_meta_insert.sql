INSERT INTO CallLogMeta (CTime, UTime, LastHash, PrevHash)
VALUES (?, ?, ?, ?);
