SELECT _id, ContactID, LookupKey, COALESCE(DisplayName, '') AS DisplayName, NamePrimary, HasAvatar, AvatarSmall, AvatarBig, HasPhoneNumber, TimesContacted, LastContacted, Starred, Phones, Emails, GroupNames, Connections, Organizations, Ringtone
FROM "Primary"
WHERE DisplayName LIKE '%{0}%'
   OR NamePrimary LIKE '%{1}%'
   OR Phones LIKE '%{2}%'
   OR Emails LIKE '%{3}%'
   OR Organizations LIKE '%{4}%'
   OR GroupNames LIKE '%{4}%'
ORDER BY DisplayName COLLATE NOCASE, _id;
