SELECT _id, ContactID, LookupKey, COALESCE(DisplayName, '') AS DisplayName, NamePrimary, HasAvatar, AvatarSmall, AvatarBig, HasPhoneNumber, TimesContacted, LastContacted, Starred, Phones, Emails, GroupNames, Connections, Organizations, Ringtone
FROM "Primary"
WHERE ContactID = {0};
