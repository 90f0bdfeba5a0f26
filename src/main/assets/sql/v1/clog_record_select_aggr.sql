SELECT _id, CallTime, Duration, Number, CallType, CallerName, NumberType, NumberLabel, PhotoThumbUri, PhotoFullUri, Flags, Aggregated, AggrCallTypeMask
FROM CallLog
WHERE (Flags & 1) = 0
ORDER BY CallTime DESC, _id DESC;
