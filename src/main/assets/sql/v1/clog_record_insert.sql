INSERT INTO CallLog (CallTime, Duration, Number, CallType, CallerName, NumberType, NumberLabel, PhotoThumbUri, PhotoFullUri, Flags, Aggregated, AggrCallTypeMask)
VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);
