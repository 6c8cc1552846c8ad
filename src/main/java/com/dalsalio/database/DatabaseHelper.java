/*
 * Gives the app read access to a prebuilt SQLite file of categories and phrases, plus one write
 * path for the favorite flag. On construction the file is looked for in the app's databases folder
 * and, if absent, copied there from the bundled assets, so every later query runs against that
 * copy and onCreate builds no tables. Queries turn cursor rows into model objects one by one. Each
 * text column listed in Constant's encrypted-field sets is passed through UtilEncrypt.decrypt,
 * matched by the INDEX constants. Search goes the other way and encrypts the keyword so it can be
 * compared with the stored values.
 */
package com.dalsalio.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dalsalio.constant.Constant;
import com.dalsalio.model.Category;
import com.dalsalio.model.Phrase;
import com.dalsalio.util.UtilEncrypt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {
    // Database Information
    private static final String DB_NAME = "Arabic.sqlite";

    // database version
    private static final int DB_VERSION = 1;
    /**
     * Replaced in the constructor with the real databases folder before any existence check or
     * copy reads it.
     */
    private String DB_PATH = "data/data/com.learningapp/databases/";
    private Context mContext;
    // Table Columns names
    private static final String KEY_ID = "_id";

    // Phrase Table Columns names
    private static final String TABLE_PHRASE = "phrase";
    private static final String PHRASE_CATEGORY_ID = "category_id";
    private static final String PHRASE_ENGLISH = "english";
    private static final String PHRASE_TIPS_MALE= "tips_male";
    private static final String PHRASE_TIPS_FEMALE= "tips_female";
    private static final String PHRASE_TRANS_P_MALE= "trans_p_male";
    private static final String PHRASE_TRANS_P_FEMALE= "trans_p_female";
    private static final String PHRASE_TRANS_N_MALE= "trans_n_male";
    private static final String PHRASE_TRANS_N_FEMALE= "trans_n_female";
    private static final String PHRASE_VOICE= "voice";
    private static final String PHRASE_STATUS= "status";
    private static final String PHRASE_FAVORITE= "favorite";

    /**
     * These are keys checked against Constant.LIST_PHRASE_FIELD_ENCRYPT and are never passed to
     * the cursor, which finds every column by name.
     */
    private static final int INDEX_PHRASE_ENGLISH = 2;
    private static final int INDEX_PHRASE_TIPS_MALE = 3;
    private static final int INDEX_PHRASE_TIPS_FEMALE = 4;
    private static final int INDEX_PHRASE_TRANS_P_MALE = 5;
    private static final int INDEX_PHRASE_TRANS_P_FEMALE = 6;
    private static final int INDEX_PHRASE_TRANS_N_MALE = 7;
    private static final int INDEX_PHRASE_TRANS_N_FEMALE = 8;
    private static final int INDEX_PHRASE_VOICE = 10;

    // Category Table Columns names
    private static final String TABLE_CATEGORY = "category";
    private static final String CATEGORY_ENGLISH = "english";
    private static final String CATEGORY_THUMBNAIL = "thumbnail";
    private static final String CATEGORY_STATUS = "status";
    private static final String CATEGORY_TIPS = "tips";
    private static final String CATEGORY_WEIGHT = "weight";

    /**
     * Keys checked against Constant.LIST_CATEGORY_FIELD_ENCRYPT to decide which category text
     * fields need decrypting.
     */
    private static final int INDEX_CATEGORY_ENGLISH = 1;
    private static final int INDEX_CATEGORY_THUMBNAIL = 2;
    private static final int INDEX_CATEGORY_TIPS = 3;


    public DatabaseHelper(Context context){
        super(context, DB_NAME, null, DB_VERSION);
        this.mContext = context;
        // The folder SQLiteOpenHelper opens DB_NAME in, so the copy lands where it is read.
        this.DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
        // The check and copy run before any query, so the first getReadableDatabase from a query
        // opens the copied file rather than a new empty one.
        boolean dbexist = checkdatabase();
        if (dbexist) {
            // do nothing - database already exist
        } else {
            System.out.println("Database doesn't exist");
            try {
                // A failed copy comes out of createdatabase as an Error, which this IOException
                // handler does not catch, so construction then fails.
                createdatabase();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rechecks the file itself, so calling it when the file is already present does nothing.
     */
    public void createdatabase() throws IOException {
        //If database not exists copy it from the assets
        boolean mDatabaseExist = checkdatabase();
        if (!mDatabaseExist) {
            // Opening the database once makes sure the databases folder and file exist, so the
            // FileOutputStream below can open the path. It is closed before the copy overwrites
            // that file with the asset, so no connection to the empty file stays open.
            this.getReadableDatabase();
            this.close();
            try {
                copydatabase();
            } catch (IOException mIOException) {
                // The IOException becomes an unchecked Error, so callers see a copy failure as a
                // thrown Error rather than through the declared throws clause.
                throw new Error("Error copying database");
            }
        }
    }

    //Copy the database from assets
    private void copydatabase() throws IOException {
        // Reads the asset at database/Arabic.sqlite and writes it byte for byte over DB_PATH +
        // DB_NAME, replacing the file the earlier open created.
        InputStream mInput = mContext.getAssets().open("database/" + DB_NAME);
        String outFileName = DB_PATH + DB_NAME;
        OutputStream mOutput = new FileOutputStream(outFileName);
        byte[] mBuffer = new byte[1024];
        int mLength;
        // read returns -1 at the end of the stream, which ends the loop. Each pass writes only the
        // mLength bytes actually read, so a final short chunk of 300 bytes is written as 300, not
        // 1024.
        while ((mLength = mInput.read(mBuffer)) > 0) {
            mOutput.write(mBuffer, 0, mLength);
        }
        mOutput.flush();
        mOutput.close();
        mInput.close();
    }

    //Check that the database file exists in the app's databases folder
    private boolean checkdatabase() {
        boolean checkdb = false;
        try {
            String myPath = DB_PATH + DB_NAME;
            File dbfile = new File(myPath);
            // Only presence is tested, so a file of any size, even an empty one, counts as
            // existing and stops the asset copy.
            checkdb = dbfile.exists();
        } catch (SQLiteException e) {
            System.out.println("Database doesn't exist");
        }
        return checkdb;
    }

    /**
     * Left empty because the schema and rows come from the copied asset file.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(DatabaseHelper.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");

        // onCreate adds nothing, so after a version change the existing tables and rows are kept
        // as they are.
        onCreate(db);
    }

    /*
     * Closing database
     * */
    public void closeDB() {
        // getReadableDatabase returns the helper's cached connection and opens one if none is
        // open, so this may open the database only to close it.
        SQLiteDatabase db = this.getReadableDatabase();
        if (db != null && db.isOpen())
            db.close();
    }

    public ArrayList<Category> getAllCategory() {
        ArrayList<Category> list = new ArrayList<Category>();
        // Rows are read in _id order, which sets the order of the returned list.
        String selectQuery = "SELECT  * FROM " + TABLE_CATEGORY + " ORDER BY " + KEY_ID + " ASC";

        Log.e("Get all Category", selectQuery);

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Category category = new Category();
                // All category fields after the id share one try block. A failed decrypt leaves
                // that field and the ones after it unset, but the category is still added to the
                // list.
                try{
                    category.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
                    // A text field is decrypted only when its INDEX constant is in the
                    // encrypted-field list; otherwise the stored string is used as is.
                    if (Constant.LIST_CATEGORY_FIELD_ENCRYPT.contains(INDEX_CATEGORY_ENGLISH))
                        category.setEnglish(UtilEncrypt.decrypt(cursor.getString(cursor.getColumnIndex(CATEGORY_ENGLISH))));
                    else
                        category.setEnglish(cursor.getString(cursor.getColumnIndex(CATEGORY_ENGLISH)));

                    if (Constant.LIST_CATEGORY_FIELD_ENCRYPT.contains(INDEX_CATEGORY_THUMBNAIL))
                        category.setThumbnail(UtilEncrypt.decrypt(cursor.getString(cursor.getColumnIndex(CATEGORY_THUMBNAIL))));
                    else
                        category.setThumbnail(cursor.getString(cursor.getColumnIndex(CATEGORY_THUMBNAIL)));
                    category.setThumbnail(cursor.getString(cursor.getColumnIndex(CATEGORY_THUMBNAIL)));
                    category.setStatus(cursor.getInt(cursor.getColumnIndex(CATEGORY_STATUS)));

                    if (Constant.LIST_CATEGORY_FIELD_ENCRYPT.contains(INDEX_CATEGORY_TIPS))
                        category.setTips(UtilEncrypt.decrypt(cursor.getString(cursor.getColumnIndex(CATEGORY_TIPS))));
                    else
                        category.setTips(cursor.getString(cursor.getColumnIndex(CATEGORY_TIPS)));

                    category.setWeight(cursor.getInt(cursor.getColumnIndex(CATEGORY_WEIGHT)));
                }catch (Exception ex) {

                }

                // adding to list
                list.add(category);
            } while (cursor.moveToNext());
        }
        // Only the cursor is closed here; the database connection stays open for later calls on
        // this helper.
        cursor.close();

        return list;
    }

    /**
     * Returns an empty list when no phrase has this category id.
     */
    public ArrayList<Phrase> getPhraseByCategoryId(int id) {
        ArrayList<Phrase> list = new ArrayList<Phrase>();
        // id is an int, so concatenation puts a plain number into the WHERE clause.
        String selectQuery = "SELECT  * FROM " + TABLE_PHRASE + " WHERE "+PHRASE_CATEGORY_ID +" = " + id + " ORDER BY " + KEY_ID + " ASC";

        Log.e("Get all phrase by category id", selectQuery);

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Phrase phrase = readPhraseData(cursor);
                // adding to list
                list.add(phrase);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return list;
    }

    private Phrase readPhraseData(Cursor cursor){
        Phrase phrase = new Phrase();
        // These two reads sit outside the try, so any failure reading them goes to the caller
        // instead of being swallowed.
        phrase.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
        phrase.setCategoryId(cursor.getInt(cursor.getColumnIndex(PHRASE_CATEGORY_ID)));
        // The text fields are read in order inside one try. If decrypting tips_female throws,
        // english and tips_male keep their values while the translations and voice stay unset.
        try {
            if (Constant.LIST_PHRASE_FIELD_ENCRYPT.contains(INDEX_PHRASE_ENGLISH))
                phrase.setEnglish(UtilEncrypt.decrypt(cursor.getString(cursor.getColumnIndex(PHRASE_ENGLISH))));
            else phrase.setEnglish(cursor.getString(cursor.getColumnIndex(PHRASE_ENGLISH)));

            if (Constant.LIST_PHRASE_FIELD_ENCRYPT.contains(INDEX_PHRASE_TIPS_MALE))
                phrase.setTipsMale(UtilEncrypt.decrypt(cursor.getString(cursor.getColumnIndex(PHRASE_TIPS_MALE))));
            else phrase.setTipsMale(cursor.getString(cursor.getColumnIndex(PHRASE_TIPS_MALE)));

            if (Constant.LIST_PHRASE_FIELD_ENCRYPT.contains(INDEX_PHRASE_TIPS_FEMALE))
                phrase.setTipsFemale(UtilEncrypt.decrypt(cursor.getString(cursor.getColumnIndex(PHRASE_TIPS_FEMALE))));
            else phrase.setTipsFemale(cursor.getString(cursor.getColumnIndex(PHRASE_TIPS_FEMALE)));

            if (Constant.LIST_PHRASE_FIELD_ENCRYPT.contains(INDEX_PHRASE_TRANS_P_MALE))
                phrase.setTransPMale(UtilEncrypt.decrypt(cursor.getString(cursor.getColumnIndex(PHRASE_TRANS_P_MALE))));
            else phrase.setTransPMale(cursor.getString(cursor.getColumnIndex(PHRASE_TRANS_P_MALE)));

            if (Constant.LIST_PHRASE_FIELD_ENCRYPT.contains(INDEX_PHRASE_TRANS_P_FEMALE))
                phrase.setTransPFemale(UtilEncrypt.decrypt(cursor.getString(cursor.getColumnIndex(PHRASE_TRANS_P_FEMALE))));
            else phrase.setTransPFemale(cursor.getString(cursor.getColumnIndex(PHRASE_TRANS_P_FEMALE)));

            if (Constant.LIST_PHRASE_FIELD_ENCRYPT.contains(INDEX_PHRASE_TRANS_N_MALE))
                phrase.setTransNMale(UtilEncrypt.decrypt(cursor.getString(cursor.getColumnIndex(PHRASE_TRANS_N_MALE))));
            else phrase.setTransNMale(cursor.getString(cursor.getColumnIndex(PHRASE_TRANS_N_MALE)));

            if (Constant.LIST_PHRASE_FIELD_ENCRYPT.contains(INDEX_PHRASE_TRANS_N_FEMALE))
                phrase.setTransNFemale(UtilEncrypt.decrypt(cursor.getString(cursor.getColumnIndex(PHRASE_TRANS_N_FEMALE))));
            else phrase.setTransNFemale(cursor.getString(cursor.getColumnIndex(PHRASE_TRANS_N_FEMALE)));

            if (Constant.LIST_PHRASE_FIELD_ENCRYPT.contains(INDEX_PHRASE_VOICE))
                phrase.setVoice(UtilEncrypt.decrypt(cursor.getString(cursor.getColumnIndex(PHRASE_VOICE))));
            else phrase.setVoice(cursor.getString(cursor.getColumnIndex(PHRASE_VOICE)));

        }catch (Exception ex){
            //ERROR decrypt Phrase_Table
        }

        // Favorite and status are read after the try, so they are set even when a decrypt above
        // failed.
        phrase.setFavorite(cursor.getInt(cursor.getColumnIndex(PHRASE_FAVORITE)));
        phrase.setStatus(cursor.getInt(cursor.getColumnIndex(PHRASE_STATUS)));
        return phrase;
    }
    public void updateFavouriteFlg(int phraseId, int favourite) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Both values are ints, so the statement holds plain numbers. An id with no matching row
        // updates nothing and raises no error.
        String strSQL = "UPDATE "+TABLE_PHRASE+" SET "+PHRASE_FAVORITE+" = "+favourite+" WHERE "+ KEY_ID+" = "+phraseId;
        db.execSQL(strSQL);
    }

    public ArrayList<Phrase> getListFavourite() {
        ArrayList<Phrase> list = new ArrayList<Phrase>();
        // Only rows whose favorite column equals exactly 1 match; a phrase flagged with any other
        // value is left out.
        String selectQuery = "SELECT  * FROM " + TABLE_PHRASE + " WHERE "+PHRASE_FAVORITE+" = 1  ORDER BY " + KEY_ID + " ASC";

        Log.e("Get all favourite phrase", selectQuery);

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Phrase phrase = readPhraseData(cursor);
                // adding to list
                list.add(phrase);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return list;
    }
    /**
     * Loads every phrase with no filter, in _id order, each row decoded through readPhraseData.
     */
    public ArrayList<Phrase> getAllPhrase() {
        ArrayList<Phrase> list = new ArrayList<Phrase>();
        String selectQuery = "SELECT  * FROM " + TABLE_PHRASE + " ORDER BY " + KEY_ID + " ASC";

        Log.e("Get all phrase", selectQuery);

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Phrase phrase = readPhraseData(cursor);
                // adding to list
                list.add(phrase);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return list;
    }
    /**
     * pageIndex goes into OFFSET as a number of rows to skip, not as a page number. With LIMIT 30,
     * pageIndex 0 gives the first 30 matches and pageIndex 30 gives the next 30.
     */
    public ArrayList<Phrase> searchPhrase(String keyword, int pageIndex){
        ArrayList<Phrase> list = new ArrayList<Phrase>();
        // Each column gets its own pattern text because the two fields may differ in whether they
        // are stored encrypted.
        String keywordEncryptEnglish = keyword;
        String keywordEncryptTransPFemale = keyword;
        if (Constant.LIST_PHRASE_FIELD_ENCRYPT.contains(INDEX_PHRASE_ENGLISH))
            try {
                // If encryption throws, the plain keyword stays in place and the search still
                // runs.
                keywordEncryptEnglish = UtilEncrypt.encrypt(keyword, UtilEncrypt.SALT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        if (Constant.LIST_PHRASE_FIELD_ENCRYPT.contains(INDEX_PHRASE_TRANS_P_FEMALE))
            try {
                keywordEncryptTransPFemale = UtilEncrypt.encrypt(keyword, UtilEncrypt.SALT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        // keywords are bound as arguments instead of being pasted into the SQL
        String selectQuery = "SELECT  * FROM " + TABLE_PHRASE + " WHERE "+PHRASE_ENGLISH +" LIKE ? OR "+PHRASE_TRANS_P_FEMALE +" LIKE ?" + " ORDER BY " + KEY_ID + " ASC" +" LIMIT 30"+ " OFFSET "+pageIndex;

        Log.e("Get all phrase by category id", selectQuery);

        SQLiteDatabase db = this.getReadableDatabase();
        // Wrapping the keyword in % lets LIKE match it anywhere in the column. With keyword tea
        // and neither field encrypted, both patterns are %tea%. SQLite's LIKE ignores case for
        // ASCII letters by default.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{"%" + keywordEncryptEnglish + "%", "%" + keywordEncryptTransPFemale + "%"});

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Phrase phrase = readPhraseData(cursor);
                // adding to list
                list.add(phrase);
            } while (cursor.moveToNext());
        }
        // An empty list comes back when nothing matches or the offset is past the last match.
        cursor.close();
        return list;
    }

}
