SELECT _id, CallTime, Duration, Number, CallType, CallerName, NumberType, NumberLabel, PhotoThumbUri, PhotoFullUri, Flags, Aggregated, AggrCallTypeMask
FROM CallLog
WHERE _id <= ?
ORDER BY _id DESC;
