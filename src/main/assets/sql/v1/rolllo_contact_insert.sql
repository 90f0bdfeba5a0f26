INSERT OR REPLACE INTO RollloContacts (RollloID, ContactID, LookupKey, HasPhoneNumber, HasAvatar, Starred, NamePrimary, Name, Phones, Emails, AvatarSmall, AvatarBig, TimesContacted, LastContacted, Connections, Other)
VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);
