DROP TABLE IF EXISTS RollloContactsToGroups;
