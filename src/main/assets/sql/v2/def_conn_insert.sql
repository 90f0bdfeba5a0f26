INSERT INTO DefaultConnections (CardID, RollloID, ContactID, Type, Value)
VALUES (?, ?, ?, ?, ?);
