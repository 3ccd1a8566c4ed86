/*
 * Keeps motorcycles, their fuel log, services and insurance policies in a SQLite file that ships
 * in the app's assets and is copied to the database path when absent. onCreate builds nothing, so
 * the copy has to exist before any query runs, and onUpgrade adds what older copies lack. Each
 * query or update method opens the database through the helper, runs its SQL and closes it again.
 * The kms_log table holds, per moto, an open row with current_kms set to '' whose prev_kms carries
 * the latest reading; adding, deleting and discarding log entries move that open row forward or
 * back. The notification methods compare due dates and readings with lead times from PrefsStore
 * and return Notify items.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.common.AppUtils;
import app.common.PrefsStore;

import pelbedex.android.motocare.model.entity.Mileage;
import pelbedex.android.motocare.model.entity.Moto;
import pelbedex.android.motocare.model.entity.MotoInsurance;
import pelbedex.android.motocare.model.entity.MotoService;
import pelbedex.android.motocare.model.entity.Notify;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MotoDatabase extends SQLiteOpenHelper {

	/** database name */
	private static final String DATABASE_NAME = "motocare.sqlite";

	/** database version */
	public static Integer databaseVersion = 4;
	/**
	 * Source of the asset stream, the database file path and the settings instance.
	 */
	public final Context context;
	/**
	 * Holds the lead times, in days and in kms, that the notification queries splice into their
	 * SQL each time they run.
	 */
	public PrefsStore settings;

	/**
	 * The file is not opened here. The first getReadableDatabase or getWritableDatabase call opens
	 * it and runs onUpgrade when its stored version is below databaseVersion.
	 */
	public MotoDatabase(Context context) {
		super(context, DATABASE_NAME, null, databaseVersion);
		this.context = context;
		settings = PrefsStore.getInstance(context);
	}

	/**
	 * Creates no tables, because the schema comes from the file copied by copyDatabaseFromAssets.
	 * That copy overwrites the empty file the helper makes when copyDatabaseIfMissing opens it
	 * first.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	/**
	 * Brings a version 1 moto_type up to date. SQLite only allows ADD of a NOT NULL column that
	 * has a non-null default, so the three unit columns carry km, ltr and INR, and existing rows
	 * take those values.
	 */
	public void addMotoColumns(SQLiteDatabase db) {
		String q_moto_column = "ALTER TABLE moto_type ADD moto_image BLOB DEFAULT NULL";
		String q_moto_reg_no_column = "ALTER TABLE moto_type ADD moto_reg_no VARCHAR DEFAULT NULL";
		String q_moto_kms_unit_column = "ALTER TABLE moto_type ADD kms_unit VARCHAR NOT NULL DEFAULT km";
		String q_moto_fuel_unit_column = "ALTER TABLE moto_type ADD fuel_unit VARCHAR NOT NULL DEFAULT ltr";
		String q_moto_cost_unit_column = "ALTER TABLE moto_type ADD cost_unit VARCHAR NOT NULL DEFAULT INR";

		db.execSQL(q_moto_column);
		db.execSQL(q_moto_reg_no_column);
		db.execSQL(q_moto_kms_unit_column);
		db.execSQL(q_moto_fuel_unit_column);
		db.execSQL(q_moto_cost_unit_column);
	}

	/**
	 * A plain CREATE TABLE, which SQLite rejects when the table already exists, so onUpgrade calls
	 * it only for files from versions 1 and 2.
	 */
	public void createInsuranceTable(SQLiteDatabase db) {
		String sql = "CREATE TABLE \"insurance\" (\"id\" INTEGER PRIMARY KEY NOT NULL ,\"moto_id\" INTEGER DEFAULT (null) ,\"insurance_date\" DATETIME,\"valid_years\" INTEGER)";
		db.execSQL(sql);
	}

	/**
	 * Adds the column that updateInvoiceImage writes and that the mileage readers load with
	 * getBlob.
	 */
	public void addInvoiceImageColumn(SQLiteDatabase db) {
		String sql = "ALTER TABLE kms_log ADD invoice_image BLOB DEFAULT NULL";
		db.execSQL(sql);
	}

	/**
	 * Each branch applies every step from its own version up to 4 rather than falling through to
	 * later branches: a version 2 file gets the insurance table and the invoice column, and a
	 * version 3 file gets only the column. Any other old version gets no change, so a new schema
	 * step has to be added to every branch.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion == 1) {
			addMotoColumns(db);
			createInsuranceTable(db);
			addInvoiceImageColumn(db);
		} else if (oldVersion == 2) {
			createInsuranceTable(db);
			addInvoiceImageColumn(db);
		} else if (oldVersion == 3) {
			addInvoiceImageColumn(db);
		}
	}

	/**
	 * Must name the same file the helper opens and copyDatabaseFromAssets writes, so the path is
	 * taken from the context.
	 */
	public final boolean databaseExists() {
		File dbFile = context.getDatabasePath(DATABASE_NAME);
		return dbFile.exists();
	}

	/**
	 * Closes the helper first so that no open connection holds the file while it is overwritten.
	 * It then streams the asset into the database path in 1024-byte chunks until read returns -1.
	 */
	public final void copyDatabaseFromAssets() throws IOException {
		// Open your local db as the input stream
		this.close();
		InputStream myInput = context.getAssets().open(DATABASE_NAME);


		// Open the empty db as the output stream
		File dbFile = context.getDatabasePath(DATABASE_NAME);
		// On a fresh install the databases directory may not exist yet, and FileOutputStream fails
		// without it.
		dbFile.getParentFile().mkdirs();
		OutputStream myOutput = new FileOutputStream(dbFile);

		// transfer bytes from the input file to the output file
		byte[] buffer = new byte[1024];
		int length;
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}

		// Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();
		// Opening once through the helper right after the copy runs the version check, so
		// onUpgrade brings the copied schema forward if its stored version is lower than
		// databaseVersion.
		this.getWritableDatabase().close();
	}

	/**
	 * Call this before any query. getReadableDatabase makes the helper create the file and its
	 * directory, and the copy then overwrites that file. An IOException from the copy is rethrown
	 * as an Error, so catch (Exception) blocks in callers do not see it.
	 */
	public final void copyDatabaseIfMissing() throws IOException {
		if (!databaseExists()) {
			this.getReadableDatabase().close();
			try {
				copyDatabaseFromAssets();
			} catch (IOException e) {
				throw new Error("Error copying database");
			}
		}
	}

	/**
	 * Inserts the moto, then inserts an open kms_log row under the rowid that insert returned, so
	 * updateMileageEntry has a row to fill from the first entry on. The open row starts with no
	 * prev_kms; updateMileageEntry or updatePendingMileage writes it.
	 */
	public void addMoto(String moto_name, String moto_reg_no, String kms_unit,
			String fuel_unit, byte[] blob, String cost_unit) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("moto_name", moto_name);
		values.put("moto_reg_no", moto_reg_no);
		values.put("kms_unit", kms_unit);
		values.put("fuel_unit", fuel_unit);
		values.put("moto_image", blob);
		values.put("cost_unit", cost_unit);
		long insertedId = db.insert("moto_type", null, values);
		// Add initial entry to mileage tables
		ContentValues values1 = new ContentValues();
		values1.put("moto_id", insertedId);
		values1.put("current_kms", "");
		db.insert("kms_log", null, values1);
		db.close(); // Closing database connection
	}

	/**
	 * Rewrites all six columns of the row with this id. A null blob therefore clears a stored
	 * image, and every unit is replaced rather than merged.
	 */
	public void updateMoto(int moto_id, String moto_name, String moto_reg_no,
			String kms_unit, String fuel_unit, byte[] blob, String cost_unit) {

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("moto_name", moto_name);
		values.put("moto_reg_no", moto_reg_no);
		values.put("kms_unit", kms_unit);
		values.put("fuel_unit", fuel_unit);
		values.put("moto_image", blob);
		values.put("cost_unit", cost_unit);
		db.update("moto_type", values, "id = " + moto_id, null);
		db.close(); // Closing database connection
	}

	/**
	 * Counts rows whose name equals moto_name exactly under SQLite's default binary comparison, so
	 * names that differ only in case are counted as distinct. A null name is sent as the text
	 * "null" by String.valueOf.
	 */
	public int countMotoByName(String moto_name) {
		String query = "SELECT * from moto_type WHERE moto_name = ?";
		SQLiteDatabase database = this.getWritableDatabase();
		Cursor cursor = database.rawQuery(query, new String[] { String.valueOf(moto_name) });
		int motoCount = cursor.getCount();
		cursor.close();
		database.close();
		return motoCount;
	}
	
	/**
	 * The array is sized from the row count and filled by cursor position, so the names keep the
	 * query's row order. An empty table yields an empty array.
	 */
	public String[] getMotoNames(){
		SQLiteDatabase database = this.getWritableDatabase();
		Cursor cursor = database.rawQuery("SELECT * from moto_type", null);

		String[] resultArray = new String[cursor.getCount()];

		try {
			if (cursor.moveToFirst()) {
				do {
					resultArray[cursor.getPosition()] = cursor
							.getString(cursor.getColumnIndex("moto_name"));

				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
			database.close();
		}
		return resultArray;
	}

	/**
	 * next_kms and next_days are intervals counted from service_kms and service_date, because the
	 * notification and next-service queries add them to those values. For example, a service at
	 * 10000 with next_kms 2000 falls due at 12000.
	 */
	public void addService(int moto_id, float service_kms,
			String service_date, int next_kms, int next_days) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("moto_id", moto_id);
		values.put("service_kms", service_kms);
		values.put("service_date", service_date);
		values.put("next_kms", next_kms);
		values.put("next_days", next_days);

		db.insert("service", null, values);
		db.close(); // Closing database connection
	}

	/**
	 * valid_years is counted from insurance_date; the notification and end-date queries add it as
	 * whole years.
	 */
	public void addInsurance(int moto_id, Integer valid_years, String insurance_date) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("moto_id", moto_id);
		values.put("valid_years", valid_years);
		values.put("insurance_date", insurance_date);
		db.insert("insurance", null, values);
		db.close(); // Closing database connection
	}

	public void deleteServicesForMoto(int moto_id) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("DELETE FROM service WHERE moto_id = " + moto_id);
		db.close(); // Closing database connection
	}

	public void deleteInsurance(int insurance_id) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("DELETE FROM insurance WHERE id = " + insurance_id);
		db.close(); // Closing database connection
	}

	public void deleteInsurancesForMoto(int moto_id) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("DELETE FROM insurance WHERE moto_id = " + moto_id);
		db.close(); // Closing database connection
	}

	/**
	 * Dependent kms_log, service and insurance rows are removed before the moto row.
	 */
	public void deleteMoto(int moto_id) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("DELETE FROM kms_log WHERE moto_id = " + moto_id);
		db.execSQL("DELETE FROM service WHERE moto_id = " + moto_id);
		db.execSQL("DELETE FROM insurance WHERE moto_id = ?", new Object[] { moto_id });
		db.execSQL("DELETE FROM moto_type WHERE id = " + moto_id);
		db.close(); // Closing database connection
	}

	/**
	 * Clears the whole log for the moto, then restores the single open row that addMoto creates,
	 * so later entries have a row to fill.
	 */
	public void resetMileageLog(int moto_id) {
		SQLiteDatabase db = this.getWritableDatabase();
		// delete previous entries
		db.execSQL("DELETE FROM kms_log WHERE moto_id = " + moto_id);

		// add blank entry
		ContentValues values1 = new ContentValues();
		values1.put("moto_id", moto_id);
		values1.put("current_kms", "");
		db.insert("kms_log", null, values1);

		db.close(); // Closing database connection
	}

	/**
	 * Completes the open row with the new entry, finds that row's id from its moto and its two
	 * readings, then opens a new row that starts at curr_kms. For example, an open row with
	 * prev_kms 1000 and an entry reaching 1250 becomes the entry 1000 to 1250, followed by a new
	 * open row with prev_kms 1250. The result stays 0 if no row matches.
	 */
	public int updateMileageEntry(int moto_id, float prev_kms, float curr_kms,
			float price, float fuel_unit, String noted_date, float mileage,
			float per_kms) {
		int mileageId = 0;
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("moto_id", moto_id);
		values.put("prev_kms", prev_kms);
		values.put("current_kms", curr_kms);
		values.put("price", price);
		values.put("fuel_unit", fuel_unit);
		values.put("noted_date", noted_date);
		values.put("mileage", mileage);
		values.put("per_kms", per_kms);
		db.update("kms_log", values, " current_kms = '' and moto_id = "
				+ moto_id, null);

		// The floats are widened before concatenation so that the literals equal the doubles
		// SQLite stored. 0.1f prints as 0.1, but ContentValues binds it as 0.10000000149011612,
		// and only the widened text matches that. When several rows match, the loop keeps the id
		// of the last one in this order.
		Cursor cursor = db
				.rawQuery(
						"SELECT id from kms_log WHERE prev_kms = " + (double) prev_kms
								+ " and current_kms = " + (double) curr_kms
								+ " and moto_id = " + moto_id
								+ " ORDER BY current_kms DESC, noted_date DESC"
						, null);

		try {
			if (cursor.moveToFirst()) {
				do {
					mileageId = cursor.getInt(cursor
							.getColumnIndex("id"));

				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
			db.close();
		}

		// Runs after this connection is closed and opens its own. The new open row carries
		// curr_kms forward as its prev_kms.
		this.addPendingMileage(moto_id, curr_kms);
		return mileageId;
	}

	/**
	 * Targets one kms_log row by id, such as the id that updateMileageEntry returns; the other
	 * columns are left alone.
	 */
	public void updateInvoiceImage(int moto_kms_id, byte[] invoice_blob_img) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("invoice_image", invoice_blob_img);
		db.update("kms_log", values, "id = " + moto_kms_id, null);
		db.close(); // Closing database connection
	}

	/**
	 * Removes the entry, then reopens the entry before it: the row whose current_kms equals the
	 * deleted row's prev_kms gets '' in all its filled columns and so becomes the open row. For
	 * example, deleting the open row with prev_kms 1250 turns the entry 1000 to 1250 back into an
	 * open row with prev_kms 1000. prev_kms and invoice_image are not reset.
	 */
	public void deleteMileageEntry(int id, int moto_id, float prev_kms) {
		SQLiteDatabase db = this.getWritableDatabase();

		// delete current row entry
		db.execSQL("DELETE FROM kms_log WHERE moto_id = " + moto_id
				+ " and id = " + id + " and prev_kms = " + (double) prev_kms);

		// reset previous row entry
		ContentValues values1 = new ContentValues();
		// Uses '' rather than NULL because the open-row and average queries test for ''
		// (current_kms = '', mileage != '').
		values1.put("current_kms", "");
		values1.put("price", "");
		values1.put("fuel_unit", "");
		values1.put("noted_date", "");
		values1.put("mileage", "");
		values1.put("per_kms", "");
		db.update("kms_log", values1, "moto_id = " + moto_id
				+ " and current_kms = " + (double) prev_kms, null);

		db.close(); // Closing database connection
	}

	/**
	 * With a single open row, the net effect is that this row disappears and the latest completed
	 * entry becomes the open row. For example, an open row at 1250 above the entry 1000 to 1250
	 * leaves an open row with prev_kms 1000. Each deleteMileageEntry call gets and closes the
	 * database itself while this cursor is still being read.
	 */
	public void discardPendingMileage(int moto_id) {
		String selectQuery = "SELECT MG.id, MG.prev_kms, MG.moto_id from kms_log as MG LEFT JOIN moto_type as M ON (M.id = MG.moto_id) WHERE MG.current_kms = '' and MG.moto_id = "
				+ moto_id;

		SQLiteDatabase database = this.getWritableDatabase();
		Cursor cursor = database.rawQuery(selectQuery, null);
		try {
			// remove each pending row and reopen the entry before it
			if (cursor.moveToFirst()) {
				do {
					deleteMileageEntry(cursor.getInt(cursor
							.getColumnIndex("id")), cursor.getInt(cursor
							.getColumnIndex("moto_id")), cursor.getFloat(cursor
							.getColumnIndex("prev_kms")));
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
			database.close();
		}
	}

	/**
	 * Saves partial figures into the open row while current_kms stays '', so the row remains open
	 * and getPendingMileage can load them back.
	 */
	public void updatePendingMileage(int moto_id, float prev_kms, float price,
			float fuel_unit) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("moto_id", moto_id);
		values.put("prev_kms", prev_kms);
		values.put("price", price);
		values.put("fuel_unit", fuel_unit);
		db.update("kms_log", values, " current_kms = '' and moto_id = "
				+ moto_id, null);
		db.close();
	}

	/**
	 * A row of this shape follows every completed entry; its prev_kms holds the reading that the
	 * next entry starts from.
	 */
	public void addPendingMileage(int moto_id, float current_kms) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("moto_id", moto_id);
		values.put("prev_kms", current_kms);
		values.put("current_kms", "");
		db.insert("kms_log", null, values);
		db.close();
	}

	public void deleteService(int service_id) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("DELETE FROM service WHERE id = " + service_id);
		db.close(); // Closing database connection
	}

	/**
	 * Dates sort as text, newest first, which is chronological for ISO yyyy-MM-dd strings, the
	 * form that SQLite's date functions in this class read.
	 */
	public List<Object> getInsuranceList(int moto_id) {
		List<Object> dataList = new ArrayList<Object>();
		String selectQuery = "SELECT * from insurance WHERE moto_id = " + moto_id + " ORDER BY insurance_date DESC";

		SQLiteDatabase database = this.getWritableDatabase();
		Cursor cursor = database.rawQuery(selectQuery, null);
		try {
			if (cursor.moveToFirst()) {
				do {
					MotoInsurance data = new MotoInsurance();
					data.setInsuranceId(cursor.getInt(cursor
							.getColumnIndex("id")));
					data.setMotoId(cursor.getInt(cursor
							.getColumnIndex("moto_id")));
					data.setInsuranceValidYears(cursor.getInt(cursor
							.getColumnIndex("valid_years")));
					data.setInsuranceDate(cursor.getString(cursor
							.getColumnIndex("insurance_date")));
					dataList.add(data);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
			database.close();
		}
		return dataList;
	}

	/**
	 * The join adds the moto's units to each service; rows are ordered by reading and then by
	 * date, highest first.
	 */
	public List<Object> getServiceList(int moto_id) {
		List<Object> dataList = new ArrayList<Object>();
		String selectQuery = "SELECT S.*, M.kms_unit, M.fuel_unit as fuel_qty, M.cost_unit from service as S LEFT JOIN moto_type as M ON (M.id = S.moto_id) WHERE S.moto_id = "
				+ moto_id + " ORDER BY S.service_kms DESC, S.service_date DESC";

		SQLiteDatabase database = this.getWritableDatabase();
		Cursor cursor = database.rawQuery(selectQuery, null);
		try {
			if (cursor.moveToFirst()) {
				do {
					MotoService data = new MotoService();
					data.setServiceId(cursor.getInt(cursor
							.getColumnIndex("id")));
					data.setMotoId(cursor.getInt(cursor
							.getColumnIndex("moto_id")));
					data.setServiceKms(cursor.getFloat(cursor
							.getColumnIndex("service_kms")));
					data.setServiceDate(cursor.getString(cursor
							.getColumnIndex("service_date")));
					data.setNextKms(cursor.getInt(cursor
							.getColumnIndex("next_kms")));
					data.setNextDays(cursor.getInt(cursor
							.getColumnIndex("next_days")));
					data.setKmsQuantity(cursor.getString(cursor
							.getColumnIndex("kms_unit")));
					data.setFuelQuantity(cursor.getString(cursor
							.getColumnIndex("fuel_qty")));
					data.setCostQuantity(cursor.getString(cursor
							.getColumnIndex("cost_unit")));
					dataList.add(data);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
			database.close();
		}
		return dataList;
	}

	/**
	 * Returns an empty Moto when no row has this id. The average uses the same query as
	 * getAverageMileage but runs it inline on this open connection; getAverageMileage closes the
	 * database when it finishes.
	 */
	public Moto getMoto(int moto_id) {
		Moto mot = new Moto();
		String selectQuery = "SELECT * from moto_type WHERE id = " + moto_id;
		SQLiteDatabase database = this.getWritableDatabase();
		Cursor cursor = database.rawQuery(selectQuery, null);

		try {
			if (cursor.moveToFirst()) {
				do {
					mot.setMotoId(cursor.getInt(cursor.getColumnIndex("id")));
					mot.setMotoName(cursor.getString(cursor
							.getColumnIndex("moto_name")));
					mot.setRegNo(cursor.getString(cursor
							.getColumnIndex("moto_reg_no")));
					mot.setKmsUnit(cursor.getString(cursor
							.getColumnIndex("kms_unit")));
					mot.setFuelUnit(cursor.getString(cursor
							.getColumnIndex("fuel_unit")));
					mot.setImage(cursor.getBlob(cursor
							.getColumnIndex("moto_image")));
					mot.setCostUnit(cursor.getString(cursor
							.getColumnIndex("cost_unit")));

					float avg_mileage = 0;
					Cursor cursor1 = database
							.rawQuery(
									"SELECT AVG(mileage) as avg_mileage FROM kms_log WHERE mileage != '' and moto_id = "
											+ moto_id, null);
					if (cursor1.moveToFirst()) {
						do {
							avg_mileage = cursor1.getFloat(cursor1
									.getColumnIndex("avg_mileage"));

						} while (cursor1.moveToNext());
					}
					cursor1.close();
					mot.setAverageMileage(avg_mileage);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
			database.close();
		}
		return mot;
	}

	/**
	 * Lists completed entries only, skipping the open row, highest reading first. The moto's
	 * fuel_unit is renamed fuel_qty because kms_log has its own numeric fuel_unit column, and
	 * getColumnIndex would return only one of two columns with the same name.
	 */
	public List<Object> getMileageList(int moto_id) {

		List<Object> dataList = new ArrayList<Object>();
		String selectQuery = "SELECT MG.*, M.kms_unit, M.fuel_unit as fuel_qty, M.cost_unit from kms_log as MG LEFT JOIN moto_type as M ON (M.id = MG.moto_id) WHERE MG.current_kms != '' and MG.moto_id = "
				+ moto_id + " ORDER BY MG.current_kms DESC, MG.noted_date DESC";

		SQLiteDatabase database = this.getWritableDatabase();
		Cursor cursor = database.rawQuery(selectQuery, null);

		try {
			// looping through all rows and adding to list
			if (cursor.moveToFirst()) {
				do {
					Mileage data = new Mileage();
					data.setMileageId(cursor.getInt(cursor
							.getColumnIndex("id")));
					data.setMotoId(cursor.getInt(cursor
							.getColumnIndex("moto_id")));
					data.setPrevKms(cursor.getFloat(cursor
							.getColumnIndex("prev_kms")));
					data.setCurrentKms(cursor.getFloat(cursor
							.getColumnIndex("current_kms")));
					data.setPrice(cursor.getFloat(cursor
							.getColumnIndex("price")));
					data.setFuelUnit(cursor.getFloat(cursor
							.getColumnIndex("fuel_unit")));
					data.setNotedDate(cursor.getString(cursor
							.getColumnIndex("noted_date")));
					data.setInvoiceImage(cursor.getBlob(cursor
							.getColumnIndex("invoice_image")));
					data.setMileage(cursor.getFloat(cursor
							.getColumnIndex("mileage")));
					data.setPerKms(cursor.getFloat(cursor
							.getColumnIndex("per_kms")));
					data.setKmsQuantity(cursor.getString(cursor
							.getColumnIndex("kms_unit")));
					data.setFuelQuantity(cursor.getString(cursor
							.getColumnIndex("fuel_qty")));
					data.setCostQuantity(cursor.getString(cursor
							.getColumnIndex("cost_unit")));
					dataList.add(data);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
			database.close();
		}

		return dataList;
	}

	/**
	 * Builds the date-based notices, then the kms-based notices, then merges both per moto. A moto
	 * that is due both by date and by kms therefore gets one Notify whose content holds the date
	 * text followed by the kms text. Both queries take each moto's service row with the highest
	 * service_kms.
	 */
	public List<Notify> getServiceNotifications() {
		SQLiteDatabase database = this.getWritableDatabase();
		List<Notify> dataList = new ArrayList<Notify>();
		List<Notify> notifyList = new ArrayList<Notify>();

		// remining_days is today minus the due date, where the due date is service_date plus
		// next_days, so it is negative before the due date. A row qualifies once the due date is
		// within getServiceBeforeDays of today or already past. With 15 days ahead, a due date 10
		// days away gives -10 and reads "10 days Remaining."
		String selectQuery = "SELECT S.moto_id, M.moto_name, \n"
				+ "julianday(CURRENT_DATE) - julianday(date(S.service_date, '+'|| S.next_days ||' day'))  as remining_days \n"
				+

				"FROM (select MAX(service_kms), * from service GROUP BY moto_id) as S\n"
				+ "LEFT JOIN moto_type as M ON (M.id = S.moto_id)\n" + "WHERE "
				+ "date(CURRENT_DATE, '+" + settings.getServiceBeforeDays()
				+ " days') "
				+ " >= date(S.service_date, '+'|| (S.next_days) ||' day')"
				+ "GROUP By S.moto_id";

		Cursor cursor = database.rawQuery(selectQuery, null);
		try {
			// looping through all rows and adding to list
			if (cursor.moveToFirst()) {
				do {

					Notify notify = new Notify();
					notify.setMotId(cursor.getInt(cursor.getColumnIndex("moto_id")));
					notify.setMotoName(cursor.getString(cursor.getColumnIndex("moto_name")));
					notify.setTitle(cursor.getString(cursor.getColumnIndex("moto_name")) + AppUtils.serviceAlertSuffix);

					// The sign picks the wording: -1 and below count down, 0 is the due date
					// itself, and 1 and above count days overdue. julianday values of two plain
					// dates differ by whole days, so the value always lands on one of these steps.
					if (cursor.getFloat(cursor.getColumnIndex("remining_days")) == -1) {
						notify.setContent(new DecimalFormat("##.##")
								.format(-cursor.getFloat(cursor.getColumnIndex("remining_days")))
								+ " day Remaining.");
					} else if (cursor.getFloat(cursor.getColumnIndex("remining_days")) < -1) {
						notify.setContent(new DecimalFormat("##.##")
								.format(-cursor.getFloat(cursor.getColumnIndex("remining_days")))
								+ " days Remaining.");
					} else if (cursor.getFloat(cursor.getColumnIndex("remining_days")) == 0) {
						notify.setContent("Service Date Reached.");
					} else if (cursor.getFloat(cursor.getColumnIndex("remining_days")) == 1) {
						notify.setContent("Over due of "
								+ new DecimalFormat("##.##").format(cursor.getFloat(cursor
										.getColumnIndex("remining_days"))) + " day.");
					} else if (cursor.getFloat(cursor.getColumnIndex("remining_days")) > 1) {
						notify.setContent("Over due of "
								+ new DecimalFormat("##.##").format(cursor.getFloat(cursor
										.getColumnIndex("remining_days"))) + " days.");
					}
					dataList.add(notify);

				} while (cursor.moveToNext());
			}
		} finally {
			// The connection stays open here because the kms query below still needs it; it is
			// closed after that query.
			cursor.close();
		}

		// extra_kms is the kms_log prev_kms minus the due reading of the moto's highest-kms
		// service, taken as in the date query above. A service at 10000 with
		// next_kms 2000 and prev_kms 11800 gives -200, shown as "200 kms Remaining." A row
		// qualifies once prev_kms plus getServiceBeforeKms reaches the due reading: with 500
		// ahead, that means 11500 or more. MAX picks the latest reading, and SQLite takes
		// extra_kms from that row.
		String selectKmsQuery = "SELECT K.moto_id, M.moto_name, MAX(K.prev_kms) as current_kms,  (K.prev_kms - (S.service_kms + S.next_kms)) as extra_kms\n"
				+ "FROM (select MAX(service_kms), * from service GROUP BY moto_id) as S\n"
				+ "LEFT JOIN kms_log as K ON (K.moto_id = S.moto_id)\n"
				+ "LEFT JOIN moto_type as M ON (M.id = S.moto_id)\n"
				+ "WHERE ((K.prev_kms + "
				+ settings.getServiceBeforeKms()
				+ ") >= (S.service_kms + S.next_kms)) GROUP BY K.moto_id";

		Cursor cursor1 = database.rawQuery(selectKmsQuery, null);

		try {
			// looping through all rows and adding to list
			if (cursor1.moveToFirst()) {
				do {
					Notify notify = new Notify();
					notify.setMotId(cursor1.getInt(cursor1.getColumnIndex("moto_id")));
					notify.setMotoName(cursor1.getString(cursor1.getColumnIndex("moto_name")));
					notify.setTitle(cursor1.getString(cursor1.getColumnIndex("moto_name")) + AppUtils.serviceAlertSuffix);

					// Negative extra_kms counts down to the due reading, zero means the reading is
					// exactly on it, and positive counts kms past it.
					if (cursor1.getFloat(cursor1.getColumnIndex("extra_kms")) < 0) {
						notify.setContent(new DecimalFormat("##.##")
								.format(-cursor1.getFloat(cursor1.getColumnIndex("extra_kms")))
								+ " kms Remaining.");
					} else if (cursor1.getFloat(cursor1.getColumnIndex("extra_kms")) == 0) {
						notify.setContent("Service Kms Reached.");
					} else if (cursor1.getFloat(cursor1.getColumnIndex("extra_kms")) > 0) {
						notify.setContent("Over due of "
								+ new DecimalFormat("##.##").format(cursor1.getFloat(cursor1
										.getColumnIndex("extra_kms"))) + " kms.");
					}

					dataList.add(notify);
				} while (cursor1.moveToNext());
			}
		} finally {
			cursor1.close();
			database.close();
		}

		// merge notifications of the same moto into one entry
		for (int i = 0; i < dataList.size(); i++) {

			// The first notice seeds the list. Each later notice is appended to the content of an
			// earlier notice with the same moto id, or added as a new entry when the scan reaches
			// the end without a match. For example, "10 days Remaining." and "200 kms Remaining."
			// for one moto become "10 days Remaining. 200 kms Remaining."
			if (i != 0) {

				int k = notifyList.size();
				for (int j = 0; j < k; j++) {
					if (notifyList.get(j).getMotId().equals(dataList.get(i).getMotId())) {
						String content = notifyList.get(j).getContent() + " "
								+ dataList.get(i).getContent();
						notifyList.get(j).setContent(content);
						break;
					}
					// Reached only when no earlier entry matched, because a match breaks out of
					// the loop first.
					if (j == (notifyList.size() - 1)) {
						notifyList.add(dataList.get(i));
						break;
					}
				}

			} else {
				notifyList.add(dataList.get(i));
			}
		}
		return notifyList;
	}

	/**
	 * Takes each moto's latest policy by insurance_date, sets expiry to that date plus valid_years
	 * years, and computes remining_days as today minus expiry. A policy qualifies when
	 * remining_days is greater than minus getInsuranceBeforeDays. With 30 days ahead, an expiry 20
	 * days away gives -20 and reads "20 days remaining for expired." Lapsed policies keep
	 * qualifying, and the most overdue come first.
	 */
	public List<Notify> getInsuranceNotifications() {
		SQLiteDatabase database = this.getWritableDatabase();
		List<Notify> dataList = new ArrayList<Notify>();

		String selectQuery = "SELECT I.moto_id, M.moto_name, I.insurance_date, julianday(CURRENT_DATE) "
				+ " - julianday(date(I.insurance_date, '+'|| I.valid_years ||'  year')) as remining_days"
				+ " FROM (select MAX(insurance_date), * from insurance GROUP BY moto_id) AS I "
				+ "LEFT JOIN moto_type AS M ON M.id = I.moto_id WHERE remining_days > -"
				+ settings.getInsuranceBeforeDays() + " ORDER BY remining_days DESC";

		Cursor cursor = database.rawQuery(selectQuery, null);

		try {
			// looping through all rows and adding to list
			if (cursor.moveToFirst()) {
				do {
					Notify notify = new Notify();
					notify.setMotId(cursor.getInt(cursor.getColumnIndex("moto_id")));
					notify.setMotoName(cursor.getString(cursor.getColumnIndex("moto_name")));
					notify.setTitle(cursor.getString(cursor.getColumnIndex("moto_name"))
							+ AppUtils.insuranceAlertSuffix);

					// Same steps as the service notices: -1 and below fall before expiry, 0 is the
					// expiry day, and 1 and above count days since expiry.
					if (cursor.getFloat(cursor.getColumnIndex("remining_days")) == -1) {
						notify.setContent(new DecimalFormat("##.##")
								.format(-cursor.getFloat(cursor.getColumnIndex("remining_days")))
								+ " day remaining for expired.");
					} else if (cursor.getFloat(cursor.getColumnIndex("remining_days")) < -1) {
						notify.setContent(new DecimalFormat("##.##")
								.format(-cursor.getFloat(cursor.getColumnIndex("remining_days")))
								+ " days remaining for expired.");
					} else if (cursor.getFloat(cursor.getColumnIndex("remining_days")) == 0) {
						notify.setContent("Insurance expired. Please renew as soon as possible.");
					} else if (cursor.getFloat(cursor.getColumnIndex("remining_days")) == 1) {
						notify.setContent("Insurance expired "
								+ new DecimalFormat("##.##").format(cursor.getFloat(cursor
										.getColumnIndex("remining_days")))
								+ " day before. Please renew as soon as possible.");
					} else if (cursor.getFloat(cursor.getColumnIndex("remining_days")) > 1) {
						notify.setContent("Insurance expired "
								+ new DecimalFormat("##.##").format(cursor.getFloat(cursor
										.getColumnIndex("remining_days")))
								+ " days before. Please renew as soon as possible.");
					}
					dataList.add(notify);

				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
			database.close();
		}
		return dataList;
	}

	/**
	 * Returns four counts in a fixed order: insurance rows, completed log entries (open rows
	 * excluded), motos, then services. A COUNT query always yields one row, so each cursor adds
	 * exactly one value and the positions stay stable. One connection serves all four queries and
	 * is closed after the last.
	 */
	public List<Integer> countAllRecords() {
		List<Integer> dataList = new ArrayList<Integer>();
		SQLiteDatabase database = this.getWritableDatabase();
		Cursor cursor1 = database
				.rawQuery("SELECT COUNT(id) as count_data FROM insurance",
						null);
		try {
			if (cursor1.moveToFirst()) {
				do {
					dataList.add(cursor1.getInt(cursor1
							.getColumnIndex("count_data")));

				} while (cursor1.moveToNext());
			}
		} finally {
			cursor1.close();
		}

		Cursor cursor2 = database
				.rawQuery(
						"SELECT COUNT(id) as count_data FROM kms_log  WHERE current_kms != ''",
						null);
		try {
			if (cursor2.moveToFirst()) {
				do {
					dataList.add(cursor2.getInt(cursor2
							.getColumnIndex("count_data")));

				} while (cursor2.moveToNext());
			}
		} finally {
			cursor2.close();
		}

		Cursor cursor3 = database
				.rawQuery("SELECT COUNT(id) as count_data FROM moto_type",
						null);
		try {
			if (cursor3.moveToFirst()) {
				do {
					dataList.add(cursor3.getInt(cursor3
							.getColumnIndex("count_data")));

				} while (cursor3.moveToNext());
			}
		} finally {
			cursor3.close();
		}


		Cursor cursor4 = database
				.rawQuery("SELECT COUNT(id) as count_data FROM service",
						null);
		try {
			if (cursor4.moveToFirst()) {
				do {
					dataList.add(cursor4.getInt(cursor4
							.getColumnIndex("count_data")));

				} while (cursor4.moveToNext());
			}
		} finally {
			cursor4.close();
			database.close();
		}

		return dataList;
	}

	/**
	 * Averages only rows whose mileage is not '', which leaves out open rows and rows reset by
	 * deleteMileageEntry. The result stays 0 when the cursor has no row.
	 */
	public float getAverageMileage(int moto_id) {
		float avg_mileage = 0;

		SQLiteDatabase database = this.getWritableDatabase();

		Cursor cursor = database
				.rawQuery(
						"SELECT AVG(mileage) as avg_mileage FROM kms_log WHERE mileage != '' and moto_id = "
								+ moto_id, null);
		try {
			if (cursor.moveToFirst()) {
				do {

					avg_mileage = cursor.getFloat(cursor
							.getColumnIndex("avg_mileage"));

				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
			database.close();
		}

		return avg_mileage;
	}

	/**
	 * MAX without GROUP BY produces one row, and SQLite takes the bare columns from the row with
	 * the highest service_kms. A service at 10000 with next_kms 2000 therefore gives 12000, along
	 * with that service's date plus next_days. The date is shown as dd-MMM-yyyy and the reading
	 * with at most two decimals.
	 */
	public String getNextServiceText(int moto_id) {

		String result_text = "";
		String selectQuery = "SELECT (MAX(S.service_kms) + S.next_kms) as next_service, date(S.service_date, '+'|| S.next_days ||' day') as next_date, M.kms_unit "
				+ " FROM service as S LEFT JOIN moto_type as M ON (M.id = S.moto_id)"
				+ " WHERE S.moto_id = " + moto_id;

		SQLiteDatabase database = this.getWritableDatabase();
		Cursor cursor = database.rawQuery(selectQuery, null);
		try {
			if (cursor.moveToFirst()) {
				do {
					// With no services the aggregate still returns one row with every column NULL,
					// so this check leaves the text empty.
					if (cursor.getString(cursor.getColumnIndex("next_date")) != null) {
						SimpleDateFormat sdfSource = new SimpleDateFormat(
								"yyyy-MM-dd");
						SimpleDateFormat sdfDestination = new SimpleDateFormat(
								"dd-MMM-yyyy");
						Date date = null;
						try {
							date = sdfSource.parse((cursor.getString(cursor
									.getColumnIndex("next_date"))));
						} catch (ParseException e) {
							e.printStackTrace();
						}

						result_text = "Next Service on "
								+ sdfDestination.format(date) + " or "
								+ new DecimalFormat("##.##").format(cursor
								.getFloat(cursor.getColumnIndex("next_service")))
								+ " "
								+ cursor.getString(cursor
								.getColumnIndex("kms_unit")) + " which comes first";
					}

				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
			database.close();
		}

		return result_text;
	}

	/**
	 * Expiry is insurance_date plus valid_years years, minus one day, which is the last day
	 * covered: one year from a policy start gives the day before its anniversary. The text stays
	 * empty when the moto has no policy.
	 */
	public String getInsuranceEndText(int moto_id) {

		String result_text = "";
		String selectQuery = "SELECT date(date(insurance_date, '+'|| valid_years ||' year'), '-1 days') as insurance_date from insurance WHERE moto_id = "
				+ moto_id + " ORDER BY insurance.insurance_date DESC";

		SQLiteDatabase database = this.getWritableDatabase();
		Cursor cursor = database.rawQuery(selectQuery, null);
		try {
			// only the latest insurance counts: the ORDER BY names the table's insurance_date, not
			// the end date selected under the same name
			if (cursor.moveToFirst()
					&& cursor.getString(cursor.getColumnIndex("insurance_date")) != null) {
				SimpleDateFormat sdfSource = new SimpleDateFormat(
						"yyyy-MM-dd");
				SimpleDateFormat sdfDestination = new SimpleDateFormat(
						"dd-MMM-yyyy");
				Date date = null;
				try {
					date = sdfSource.parse((cursor.getString(cursor
							.getColumnIndex("insurance_date"))));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				result_text = "Insurance ends: "
						+ sdfDestination.format(date);
			}
		} finally {
			cursor.close();
			database.close();
		}

		return result_text;
	}

	/**
	 * Returns an empty Mileage when no row has this id; the unit columns come from the joined
	 * moto, as in getMileageList.
	 */
	public Mileage getMileageById(int mile_id) {
		Mileage mile = new Mileage();

		String selectQuery = "SELECT MG.*, M.kms_unit, M.fuel_unit as fuel_qty, M.cost_unit from kms_log as MG LEFT JOIN moto_type as M ON (M.id = MG.moto_id)"
				+ " WHERE MG.id = " + mile_id;

		SQLiteDatabase database = this.getWritableDatabase();
		Cursor cursor = database.rawQuery(selectQuery, null);

		try {
			if (cursor.moveToFirst()) {
				do {
					mile.setMileageId(cursor.getInt(cursor
							.getColumnIndex("id")));
					mile.setMotoId(cursor.getInt(cursor
							.getColumnIndex("moto_id")));
					mile.setPrevKms(cursor.getFloat(cursor
							.getColumnIndex("prev_kms")));
					mile.setCurrentKms(cursor.getFloat(cursor
							.getColumnIndex("current_kms")));
					mile.setPrice(cursor.getFloat(cursor
							.getColumnIndex("price")));
					mile.setFuelUnit(cursor.getFloat(cursor
							.getColumnIndex("fuel_unit")));
					mile.setNotedDate(cursor.getString(cursor
							.getColumnIndex("noted_date")));
					mile.setMileage(cursor.getFloat(cursor
							.getColumnIndex("mileage")));
					mile.setInvoiceImage(cursor.getBlob(cursor
							.getColumnIndex("invoice_image")));
					mile.setPerKms(cursor.getFloat(cursor
							.getColumnIndex("per_kms")));
					mile.setKmsQuantity(cursor.getString(cursor
							.getColumnIndex("kms_unit")));
					mile.setFuelQuantity(cursor.getString(cursor
							.getColumnIndex("fuel_qty")));
					mile.setCostQuantity(cursor.getString(cursor
							.getColumnIndex("cost_unit")));
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
			database.close();
		}

		return mile;
	}

	/**
	 * Loads the open row, including any partial figures that updatePendingMileage saved. If
	 * several open rows exist, the last one read wins; with none, an empty Mileage comes back.
	 */
	public Mileage getPendingMileage(int moto_id) {
		Mileage mile = new Mileage();

		String selectQuery = "SELECT MG.*, M.kms_unit, M.fuel_unit as fuel_qty, M.cost_unit from kms_log as MG LEFT JOIN moto_type as M ON (M.id = MG.moto_id) WHERE MG.current_kms = '' and MG.moto_id = "
				+ moto_id;

		SQLiteDatabase database = this.getWritableDatabase();
		Cursor cursor = database.rawQuery(selectQuery, null);

		try {
			if (cursor.moveToFirst()) {
				do {
					mile.setMileageId(cursor.getInt(cursor
							.getColumnIndex("id")));
					mile.setMotoId(cursor.getInt(cursor
							.getColumnIndex("moto_id")));
					mile.setPrevKms(cursor.getFloat(cursor
							.getColumnIndex("prev_kms")));
					mile.setCurrentKms(cursor.getFloat(cursor
							.getColumnIndex("current_kms")));
					mile.setPrice(cursor.getFloat(cursor
							.getColumnIndex("price")));
					mile.setFuelUnit(cursor.getFloat(cursor
							.getColumnIndex("fuel_unit")));
					mile.setNotedDate(cursor.getString(cursor
							.getColumnIndex("noted_date")));
					mile.setInvoiceImage(cursor.getBlob(cursor
							.getColumnIndex("invoice_image")));
					mile.setMileage(cursor.getFloat(cursor
							.getColumnIndex("mileage")));
					mile.setPerKms(cursor.getFloat(cursor
							.getColumnIndex("per_kms")));
					mile.setKmsQuantity(cursor.getString(cursor
							.getColumnIndex("kms_unit")));
					mile.setFuelQuantity(cursor.getString(cursor
							.getColumnIndex("fuel_qty")));
					mile.setCostQuantity(cursor.getString(cursor
							.getColumnIndex("cost_unit")));
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
			database.close();
		}

		return mile;
	}

	/**
	 * Builds every moto with its average mileage, running one AVG query per moto on the same open
	 * connection. An empty table gives an empty list.
	 */
	public List<Moto> getAllMotos() {
		List<Moto> moto_list = new ArrayList<Moto>();

		String selectQuery = "SELECT * from moto_type";

		SQLiteDatabase database = this.getWritableDatabase();
		Cursor cursor = database.rawQuery(selectQuery, null);

		try {
			// looping through all rows and adding to list
			if (cursor.moveToFirst()) {
				do {
					Moto mot = new Moto();
					mot.setMotoId(cursor.getInt(cursor.getColumnIndex("id")));
					mot.setMotoName(cursor.getString(cursor
							.getColumnIndex("moto_name")));
					mot.setRegNo(cursor.getString(cursor
							.getColumnIndex("moto_reg_no")));
					mot.setKmsUnit(cursor.getString(cursor
							.getColumnIndex("kms_unit")));
					mot.setFuelUnit(cursor.getString(cursor
							.getColumnIndex("fuel_unit")));
					mot.setImage(cursor.getBlob(cursor
							.getColumnIndex("moto_image")));
					mot.setCostUnit(cursor.getString(cursor
							.getColumnIndex("cost_unit")));

					float avg_mileage = 0;
					Cursor cursor1 = database
							.rawQuery(
									"SELECT AVG(mileage) as avg_mileage FROM kms_log WHERE mileage != '' and moto_id = "
											+ cursor.getInt(cursor
											.getColumnIndex("id")), null);
					if (cursor1.moveToFirst()) {
						do {
							avg_mileage = cursor1.getFloat(cursor1
									.getColumnIndex("avg_mileage"));

						} while (cursor1.moveToNext());
					}
					cursor1.close();
					mot.setAverageMileage(avg_mileage);
					moto_list.add(mot);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
			database.close();
		}

		return moto_list;
	}
}
