SELECT _id, RollloID, ContactID, LookupKey, HasPhoneNumber, HasAvatar, Starred, NamePrimary, Name, Phones, Emails, AvatarSmall, AvatarBig, TimesContacted, LastContacted, Connections, Other
FROM RollloContacts
WHERE NamePrimary LIKE '%{0}%'
   OR Name LIKE '%{1}%'
   OR Phones LIKE '%{2}%'
   OR Emails LIKE '%{3}%'
ORDER BY Name COLLATE NOCASE, _id;
