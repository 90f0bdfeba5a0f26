SELECT _id, CardID, RollloID, ContactID, Type, Value
FROM DefaultConnections
WHERE CAST(? AS INTEGER) IN (0, CardID)
  AND CAST(? AS INTEGER) IN (0, RollloID)
  AND CAST(? AS INTEGER) IN (0, ContactID)
ORDER BY _id;
