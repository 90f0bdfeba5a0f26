/*
 * Builds a fresh FavoriteDataBase and hands it to the DataController as the favorites data, by one
 * of two routes. updateFromFile reads top and trending entries from a JSON file and resolves each
 * one by contact id. createLocally counts calls per canonical number over the whole call log
 * inside a WorkTask, taking the most frequent numbers as top and the remaining ones as trending.
 * Both routes fill recents from the latest call-log records and match numbers to contacts by their
 * last SEARCH_LENGTH characters, and both need the contacts and call log providers to exist first.
 */
package com.garravo.dialer.data.favorites;

import android.content.Context;

import com.garravo.dialer.data.call.CallLogProvider;
import com.garravo.dialer.data.call.CallLogRecord;
import com.garravo.dialer.data.contact.Contact;
import com.garravo.dialer.data.contact.ContactResultSet;
import com.garravo.dialer.data.contact.ContactsProvider;
import com.garravo.dialer.data.io.FileDescriptor;
import com.garravo.dialer.data.json.JsonData;
import com.garravo.dialer.data.json.JsonTools;
import com.garravo.dialer.data.settings.UISettings;
import com.garravo.dialer.proc.WorkTask;
import com.garravo.dialer.services.ldb.DataController;
import com.garravo.dialer.services.ldb.LocalData;
import com.garravo.dialer.utils.L;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavoritesHelper {

    /**
     * Suffix length for phone lookups: a 13-character number 0012345678901 is searched as
     * 345678901, and shorter numbers are used whole.
     */
    private static int SEARCH_LENGTH = 9;

    private Context context;
    private DataController controller;


    public FavoritesHelper(Context context, DataController controller) {
        this.context = context;
        this.controller = controller;
    }

    /**
     * Returns false, with nothing published, if a provider is missing, the file yields no JSON, or
     * any step throws (logged).
     */
    public boolean updateFromFile(FileDescriptor fd) {
        ContactsProvider pcontacts = controller.getContactsProvider();
        CallLogProvider pcalls = controller.getCallLogProvider();
        if (pcontacts == null || pcalls == null) {
            L.ERROR("Contacts and/or call log database is not yet initialized");
            return false;
        }

        try {
            JsonData jdata = JsonTools.loadFile(fd);
            if (jdata == null) {
                return false;
            }

            FavoriteDataBase dbFavs = new FavoriteDataBase();
            // init is called first so that the new store reports ready.
            dbFavs.init();
            loadRecents(dbFavs, pcalls, pcontacts);

            // A missing top or trending array makes getJSONArray throw, and the catch turns that
            // into false.
            JSONArray array = jdata.asObject().getJSONArray("top");
            for (int i = 0, c = array.length(); i < c; i++) {
                JSONObject item = array.getJSONObject(i);
                FavoriteContact contact;
                long lid = item.getLong("RollloId");
                String number = item.getString("number");
                ContactResultSet rs = pcontacts.findContactByID(lid, null);
                // Only the first matching contact is loaded; with no match the number is kept
                // without a contact, and the result set is closed in both cases.
                if (rs != null && rs.getCount() >= 1) {
                    contact = new FavoriteContact(number, rs.load());
                } else {
                    contact = new FavoriteContact(number);
                }
                if (rs != null) {
                    rs.close();
                }
                dbFavs.addTop(contact);
            }

            array = jdata.asObject().getJSONArray("trending");
            for (int i = 0, c = array.length(); i < c; i++) {
                JSONObject item = array.getJSONObject(i);
                FavoriteContact contact;
                long lid = item.getLong("RollloId");
                String number = item.getString("number");
                ContactResultSet rs = pcontacts.findContactByID(lid, null);
                if (rs != null && rs.getCount() >= 1) {
                    contact = new FavoriteContact(number, rs.load());
                } else {
                    contact = new FavoriteContact(number);
                }
                if (rs != null) {
                    rs.close();
                }
                dbFavs.addTrending(contact);
            }


            // Reached only after both arrays have been read, so a failure part-way through
            // publishes nothing.
            controller.onUpdated(LocalData.KIND_FAVORITES, dbFavs);
            return true;

        } catch (Throwable e) {
            L.EXCEPTION(e, "failed to store favorites into the database");
            return false;
        }
    }

    /**
     * Providers are checked before the task is created; the task's store is published in onResult
     * only when it is not null, so a failure is reported only through the log.
     */
    public void createLocally() {
        ContactsProvider pcontacts = controller.getContactsProvider();
        CallLogProvider pcalls = controller.getCallLogProvider();
        if (pcontacts == null || pcalls == null) {
            L.ERROR("Contacts and/or call log database is not yet initialized");
            return;
        }

        WorkTask<Void, Void, FavoriteDataBase> task = new WorkTask<Void, Void, FavoriteDataBase>() {
            @Override
            protected FavoriteDataBase doInBackground(Void... params) {
                FavoriteDataBase dbFavs;
                try {
                    dbFavs = new FavoriteDataBase();
                    dbFavs.init();

                    // The frequency table must be built before extractTop, and extractTop must run
                    // before extractTrending, because extractTop removes the numbers it takes from
                    // the table.
                    LinkedHashMap<String, FreqRecord> freq = computeFreqTable(pcalls);
                    loadRecents(dbFavs, pcalls, pcontacts);

                    LinkedList<FavoriteContact> top = extractTop(pcontacts, freq, UISettings.FAVORITE_FREQUENT_NUM);
                    for (FavoriteContact c : top) {
                        dbFavs.addTop(c);
                    }

                    LinkedList<FavoriteContact> trending = extractTrending(pcontacts, freq, UISettings.FAVORITE_FREQUENT_NUM);
                    for (FavoriteContact c : trending) {
                        dbFavs.addTrending(c);
                    }
                } catch (Throwable e) {
                    L.EXCEPTION(e, "failed to create local favorites");
                    dbFavs = null;
                }

                return dbFavs;
            }

            @Override
            protected void onResult(FavoriteDataBase dbFavs) {
                if (dbFavs != null) {
                    controller.onUpdated(LocalData.KIND_FAVORITES, dbFavs);
                }
            }
        };

        task.execute();
    }

    /**
     * Adds a favorite for each of the latest FAVORITE_RECENT_NUM call-log records, keeping the raw
     * number and attaching the first contact whose phone matches its suffix. The loop advances the
     * cursor itself with moveToNext after each load.
     */
    private void loadRecents(FavoriteDataBase db, CallLogProvider pcalls, ContactsProvider pcontacts) {
        int total = 0;
        int found = 0;

        CallLogRecord.CallLogResultSet clrs = pcalls.findRecent(UISettings.FAVORITE_RECENT_NUM, null);
        while (clrs.hasMore()) {
            total++;
            CallLogRecord r = clrs.load();
            String number = r.getNumber();

            String suffix = number;
            if (suffix.length() > SEARCH_LENGTH) {
                suffix = suffix.substring(suffix.length() - SEARCH_LENGTH);
            }

            ContactResultSet rs = pcontacts.findContactByPhone(suffix, 1, null);
            if (rs == null || rs.getCount() < 1) {
                FavoriteContact fc = new FavoriteContact(number);
                db.addRecent(fc);
                if (rs != null) {
                    rs.close();
                }
            } else {
                FavoriteContact fc = new FavoriteContact(number, rs.load());
                db.addRecent(fc);
                rs.close();
                found++;
            }

            clrs.moveToNext();
        }
        clrs.close();
    }

    /**
     * Per-number call count and the log position of that number's first counted record.
     */
    private class FreqRecord {
        public int freq;
        public int logPos;

        private FreqRecord(int freq, int logPos) {
            this.freq = freq;
            this.logPos = logPos;
        }
    }

    /**
     * Counts calls by canonical number over every call-log record. Records with a null or empty
     * number are skipped and take no position: numbers A, empty, B, A give A{freq 2, pos 0} and
     * B{freq 1, pos 1}. The LinkedHashMap keeps first-seen order, and putting an existing key
     * again does not change it.
     */
    private LinkedHashMap<String, FreqRecord> computeFreqTable(CallLogProvider pcalls) {
        CallLogRecord.CallLogResultSet clrs = pcalls.findAll(null);

        LinkedHashMap<String, FreqRecord> freq = new LinkedHashMap<String, FreqRecord>();
        int logPos = 0;

        while (clrs.hasMore()) {
            CallLogRecord r = clrs.load();
            String number = r.getNumber();
            if (number == null || number.length() < 1) {
                clrs.moveToNext();
                continue;
            }

            String canonical = Contact.Tools.getCanonicalNumber(context, number);
            FreqRecord fr = freq.get(canonical);
            if (fr == null) {
                fr = new FreqRecord(1, logPos);
            } else {
                fr.freq++;
            }
            freq.put(canonical, fr);

            clrs.moveToNext();
            logPos++;
        }
        clrs.close();

        return freq;
    }

    /**
     * Sorts a copy of the entries by descending count, and because the sort is stable, equal
     * counts stay in first-seen order. Up to top entries become favorites and are removed from
     * freq, which works because the loop iterates the copied list. The limit is checked after
     * adding, so a top of 0 or less still yields one entry when freq is not empty.
     */
    private LinkedList<FavoriteContact> extractTop(ContactsProvider pcontacts, LinkedHashMap<String, FreqRecord> freq, int top) {
        ArrayList<Map.Entry<String, FreqRecord>> freqAsList = new ArrayList<Map.Entry<String, FreqRecord>>(freq.entrySet());
        Collections.sort(freqAsList, new Comparator<Map.Entry<String, FreqRecord>>() {
            @Override
            public int compare(Map.Entry<String, FreqRecord> lhs, Map.Entry<String, FreqRecord> rhs) {
                return lhs.getValue().freq > rhs.getValue().freq ? -1 : (lhs.getValue().freq < rhs.getValue().freq ? 1 : 0);
            }
        });

        LinkedList<FavoriteContact> out = new LinkedList<FavoriteContact>();
        for (Map.Entry<String, FreqRecord> item : freqAsList) {
            FavoriteContact contact = createFavorite(pcontacts, item.getKey());
            contact.setLogPosition(item.getValue().logPos);
            out.add(contact);
            freq.remove(item.getKey());

            if (--top < 1) {
                break;
            }
        }

        return out;
    }

    /**
     * Takes the entries left after extractTop in first-seen order, up to top of them, without
     * changing freq; the same after-add check means a limit of 0 still yields one entry.
     */
    private LinkedList<FavoriteContact> extractTrending(ContactsProvider pcontacts, LinkedHashMap<String, FreqRecord> freq, int top) {
        LinkedList<FavoriteContact> out = new LinkedList<FavoriteContact>();
        for (Map.Entry<String, FreqRecord> item : freq.entrySet()) {
            FavoriteContact contact = createFavorite(pcontacts, item.getKey());
            contact.setLogPosition(item.getValue().logPos);
            out.add(contact);

            if (--top < 1) {
                break;
            }
        }
        return out;
    }

    /**
     * Looks up a contact by the number's last SEARCH_LENGTH characters and wraps the first match,
     * or else the number alone; in createLocally the number kept is the canonical key, not the raw
     * log text.
     */
    private FavoriteContact createFavorite(ContactsProvider pcontacts, String number) {
        String suffix = number;
        if (suffix.length() > SEARCH_LENGTH) {
            suffix = suffix.substring(suffix.length() - SEARCH_LENGTH);
        }

        ContactResultSet rs = pcontacts.findContactByPhone(suffix, 1, null);
        if (rs == null || rs.getCount() < 1) {
            if (rs != null) {
                rs.close();
            }
            return new FavoriteContact(number);
        }

        FavoriteContact contact = new FavoriteContact(number, rs.load());
        rs.close();
        return contact;
    }


}
