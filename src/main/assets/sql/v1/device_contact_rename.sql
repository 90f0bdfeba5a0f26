ALTER TABLE "Secondary" RENAME TO "Primary";
