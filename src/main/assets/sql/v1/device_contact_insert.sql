INSERT INTO "Secondary" (ContactID, LookupKey, DisplayName, NamePrimary, HasAvatar, AvatarSmall, AvatarBig, HasPhoneNumber, TimesContacted, LastContacted, Starred, Phones, Emails, GroupNames, Connections, Organizations, Ringtone)
VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);
