SELECT _id, RollloID, ContactID, LookupKey, HasPhoneNumber, HasAvatar, Starred, NamePrimary, Name, Phones, Emails, AvatarSmall, AvatarBig, TimesContacted, LastContacted, Connections, Other
FROM RollloContacts
WHERE Phones LIKE '%{0}%'
ORDER BY Name COLLATE NOCASE, _id
