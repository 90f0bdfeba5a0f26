SELECT _id, ContactID, LookupKey, COALESCE(DisplayName, '') AS DisplayName, NamePrimary, HasAvatar, AvatarSmall, AvatarBig, HasPhoneNumber, TimesContacted, LastContacted, Starred, Phones, Emails, GroupNames, Connections, Organizations, Ringtone
FROM "Primary"
WHERE Phones LIKE '%{0}%'
ORDER BY DisplayName COLLATE NOCASE, _id
