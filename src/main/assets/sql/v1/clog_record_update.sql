UPDATE CallLog SET
    CallTime = ?,
    Duration = ?,
    Number = ?,
    CallType = ?,
    CallerName = ?,
    NumberType = ?,
    NumberLabel = ?,
    PhotoThumbUri = ?,
    PhotoFullUri = ?,
    Flags = ?,
    Aggregated = ?,
    AggrCallTypeMask = ?
WHERE _id = ?;
