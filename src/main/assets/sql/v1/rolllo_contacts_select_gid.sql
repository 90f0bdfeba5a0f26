SELECT c._id, c.RollloID, c.ContactID, c.LookupKey, c.HasPhoneNumber, c.HasAvatar, c.Starred, c.NamePrimary, c.Name, c.Phones, c.Emails, c.AvatarSmall, c.AvatarBig, c.TimesContacted, c.LastContacted, c.Connections, c.Other
FROM RollloContacts c
JOIN RollloContactsToGroups m ON m.RollloID = c.RollloID
WHERE m.GroupID = ?
ORDER BY c.Name COLLATE NOCASE, c._id;
