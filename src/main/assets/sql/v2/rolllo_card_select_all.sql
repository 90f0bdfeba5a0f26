SELECT _id, ModTime, CardID, Level, RollloID, LastName, FirstName, Phone, Email, Title, Company, Avatar, Connections, ConNum, RawJSON
FROM RollloCards;
