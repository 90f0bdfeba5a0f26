SELECT _id, CallTime, Duration, Number, CallType, CallerName, NumberType, NumberLabel, PhotoThumbUri, PhotoFullUri, Flags, Aggregated, AggrCallTypeMask
FROM CallLog
ORDER BY CallTime DESC, _id DESC;
