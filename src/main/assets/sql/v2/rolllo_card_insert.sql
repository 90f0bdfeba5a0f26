INSERT OR REPLACE INTO RollloCards (ModTime, CardID, Level, RollloID, LastName, FirstName, Phone, Email, Title, Company, Avatar, Connections, ConNum, RawJSON)
VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);
