/*
 * Keeps downloads in an SQLite table and runs them on a pool of three worker threads, writing
 * bytes to the destination path plus ".tmp" until a transfer is whole. enqueue stores the request
 * and hands it to the pool, where the static download method fetches it and reports through
 * mDispatcher. The dispatcher writes the request back on start, pause, error and complete, then
 * tells every registered listener. pause and delete only change the status of a running download;
 * the worker sees it at its next read and reports the stop itself. mRequests holds one object per
 * stored id, so query, saveDB and the workers share status and sizes.
 */
package com.x.downloadmanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps the downloads in a table (so they outlive the app) and runs them on worker threads. A
 * download is written to "<file>.tmp" and renamed when it is whole; a paused or failed one
 * resumes from what that file holds.
 */
public class DownloadManager {

    private static final String TABLE = "downloads";
    private static final String TEMP_SUFFIX = ".tmp";
    /**
     * A progress report is sent once at least 64 KiB has arrived since the last one; with full
     * 8192-byte reads that is one onProgress every eight reads.
     */
    private static final long PROGRESS_STEP = 64 * 1024;

    private final SQLiteOpenHelper mDb;
    /**
     * At most three downloads receive at once; further enqueued ones wait in the pool's queue with
     * status IDLE.
     */
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
    /**
     * Copy-on-write, so the UI can add or remove listeners while a worker thread is walking the
     * list in the dispatcher.
     */
    private final List<DownloadListener> mListeners = new CopyOnWriteArrayList<DownloadListener>();
    /** The one object of each stored download, so every list shows the same progress. */
    private final HashMap<Long, DownloadRequest> mRequests = new HashMap<Long, DownloadRequest>();

    /**
     * Every download started by enqueue reports here; state changes are stored before listeners
     * hear them, so a listener that queries sees the new state, while progress is only forwarded
     * and the stored downloadSize moves only on start, pause, error and complete.
     */
    private final DownloadListener mDispatcher = new DownloadListener() {
        @Override
        public void onStart(DownloadRequest request) {
            store(request);
            for (DownloadListener l : mListeners) {
                l.onStart(request);
            }
        }

        @Override
        public void onPause(DownloadRequest request) {
            store(request);
            for (DownloadListener l : mListeners) {
                l.onPause(request);
            }
        }

        @Override
        public void onProgress(DownloadRequest request) {
            for (DownloadListener l : mListeners) {
                l.onProgress(request);
            }
        }

        @Override
        public void onError(DownloadRequest request) {
            store(request);
            for (DownloadListener l : mListeners) {
                l.onError(request);
            }
        }

        @Override
        public void onComplete(DownloadRequest request) {
            store(request);
            for (DownloadListener l : mListeners) {
                l.onComplete(request);
            }
        }

        @Override
        public void onDelete(DownloadRequest request) {
            // No store here: delete has already removed the row and the id from mRequests, so
            // store would write nothing anyway.
            for (DownloadListener l : mListeners) {
                l.onDelete(request);
            }
        }
    };

    public DownloadManager(Context context) {
        mDb = new SQLiteOpenHelper(context, "downloads.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The columns mirror DownloadRequest's fields; status holds the DownloadState
                // name.
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT,"
                        + " destPath TEXT, destFile TEXT, title TEXT, status TEXT, timestamp INTEGER,"
                        + " totalSize INTEGER, downloadSize INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public void addDownloadListener(DownloadListener listener) {
        mListeners.add(listener);
    }

    public void removeDownloadListener(DownloadListener listener) {
        mListeners.remove(listener);
    }

    /** The stored downloads that match, as a new list. */
    public synchronized List<DownloadRequest> query(String selection, String[] selectionArgs, String orderBy) {
        List<DownloadRequest> list = new ArrayList<DownloadRequest>();
        // The arguments go straight to SQLiteDatabase.query; a null selection returns every row.
        Cursor c = mDb.getReadableDatabase().query(TABLE, null, selection, selectionArgs, null, null, orderBy);
        try {
            while (c.moveToNext()) {
                long id = c.getLong(c.getColumnIndexOrThrow("_id"));
                // A row already loaded returns its live object, so stored columns never overwrite
                // the status or sizes that a running download holds in memory.
                DownloadRequest request = mRequests.get(id);
                if (request == null) {
                    request = new DownloadRequest(c.getString(c.getColumnIndexOrThrow("url")),
                            c.getString(c.getColumnIndexOrThrow("destPath")),
                            c.getString(c.getColumnIndexOrThrow("destFile")),
                            c.getString(c.getColumnIndexOrThrow("title")),
                            c.getLong(c.getColumnIndexOrThrow("timestamp")));
                    request.setId(id);
                    // valueOf throws IllegalArgumentException for a status text that is not a
                    // DownloadState name.
                    DownloadState status = DownloadState.valueOf(c.getString(c.getColumnIndexOrThrow("status")));
                    // A download that was running when the app ended waits to be resumed.
                    request.setDownloadStatus(status == DownloadState.START || status == DownloadState.STARTING
                            ? DownloadState.PAUSE : status);
                    request.setTotalSize(c.getLong(c.getColumnIndexOrThrow("totalSize")));
                    request.setDownloadSize(c.getLong(c.getColumnIndexOrThrow("downloadSize")));
                    mRequests.put(id, request);
                }
                list.add(request);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** Stores the download as it is (a new one gets its id). */
    public synchronized void saveDB(DownloadRequest request) {
        ContentValues values = new ContentValues();
        values.put("url", request.getUrl());
        values.put("destPath", request.getDestPath());
        values.put("destFile", request.getDestFile());
        values.put("title", request.getTitle());
        values.put("status", request.getDownloadStatus().toString());
        values.put("timestamp", request.getTimeStamp());
        values.put("totalSize", request.getTotalSize());
        values.put("downloadSize", request.getDownloadSize());
        SQLiteDatabase db = mDb.getWritableDatabase();
        if (request.getId() == -1) {
            request.setId(db.insert(TABLE, null, values));
        } else {
            db.update(TABLE, values, "_id=?", new String[]{String.valueOf(request.getId())});
        }
        // Registering the object here is what lets store save its later events; a request never
        // passed to saveDB is only reported, never stored.
        mRequests.put(request.getId(), request);
    }

    private synchronized void store(DownloadRequest request) {
        // Only requests this manager still knows are written, so a late onPause or onError after
        // delete does not bring the row back.
        if (request.getId() != -1 && mRequests.containsKey(request.getId())) {
            saveDB(request);
        }
    }

    /** Starts a new download, or resumes a paused or failed one. */
    public void enqueue(final DownloadRequest request) {
        // A download already connecting or receiving is left alone, so a second enqueue cannot
        // start a second worker on the same temp file.
        if (request.getDownloadStatus() == DownloadState.START || request.getDownloadStatus() == DownloadState.STARTING) {
            return;
        }
        // IDLE marks the request as queued, and it is stored now so lists show it waiting.
        request.setDownloadStatus(DownloadState.IDLE);
        saveDB(request);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Checked again when a thread takes the task: a pause or delete made while it
                // waited in the queue leaves it unrun.
                if (request.getDownloadStatus() == DownloadState.IDLE) {
                    // resume is true, so bytes already in the temp file are kept and only the rest
                    // is requested.
                    download(request, mDispatcher, true);
                }
            }
        });
    }

    public void pause(DownloadRequest request) {
        DownloadState status = request.getDownloadStatus();
        request.setDownloadStatus(DownloadState.PAUSE);
        // A running download is stopped by its status alone; its worker sends onPause after the
        // current read, so dispatching here too would report it twice. A queued or idle one has no
        // worker to report, so the pause is stored and announced now.
        if (status != DownloadState.START && status != DownloadState.STARTING) {
            mDispatcher.onPause(request);
        }
    }

    /** Stops the download if it runs and forgets it; its files stay. */
    public synchronized void delete(DownloadRequest request) {
        DownloadState status = request.getDownloadStatus();
        request.setDownloadStatus(DownloadState.DELETE);
        // The row goes first; a running worker later reports onDelete through the dispatcher,
        // whose store finds the id gone.
        mDb.getWritableDatabase().delete(TABLE, "_id=?", new String[]{String.valueOf(request.getId())});
        mRequests.remove(request.getId());
        if (status != DownloadState.START && status != DownloadState.STARTING) {
            mDispatcher.onDelete(request);
        }
    }

    /** Deletes what an unfinished download has received. */
    public void deleteDownloadingTaskFile(DownloadRequest request) {
        // Removes the temp file download writes to; File.delete returns false rather than throwing
        // when it is absent.
        new File(request.getDestUri() + TEMP_SUFFIX).delete();
    }

    /** Deletes the file of a finished download. */
    public void deleteDownloadTaskFile(DownloadRequest request) {
        new File(request.getDestUri()).delete();
    }

    /** Pauses what runs, so it can be resumed at the next start. */
    public void shutdown() {
        // Queued, connecting and receiving downloads are stored as PAUSE before the pool stops, so
        // the next query offers them for resuming.
        for (DownloadRequest request : mRequests.values()) {
            if (request.getDownloadStatus() == DownloadState.START || request.getDownloadStatus() == DownloadState.STARTING
                    || request.getDownloadStatus() == DownloadState.IDLE) {
                request.setDownloadStatus(DownloadState.PAUSE);
                saveDB(request);
            }
        }
        // shutdownNow interrupts the workers and drops queued tasks; the pool rejects any later
        // enqueue.
        mExecutor.shutdownNow();
    }

    /**
     * Receives the request's address into its file, on the calling thread, telling the listener
     * how it goes. It stops when the request's status is set to PAUSE or DELETE meanwhile.
     */
    public static void download(DownloadRequest request, DownloadListener listener, boolean resume) {
        File dest = new File(request.getDestUri());
        File temp = new File(request.getDestUri() + TEMP_SUFFIX);
        // Creates the destPath folder if needed, since neither the temp file nor the rename can
        // create it.
        dest.getParentFile().mkdirs();
        // From here pause and delete see the download as running and leave the reporting to this
        // method.
        request.setDownloadStatus(DownloadState.STARTING);
        HttpURLConnection conn = null;
        try {
            // With resume, the temp file's length is the offset asked for: 1,000,000 bytes held
            // sends "Range: bytes=1000000-".
            long offset = resume && temp.exists() ? temp.length() : 0;
            conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (offset > 0) {
                conn.setRequestProperty("Range", "bytes=" + offset + "-");
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code);
            }
            // 200 means the server ignored the range and sends the whole file, so the offset drops
            // to 0 and the temp file is overwritten instead of appended to.
            if (code == HttpURLConnection.HTTP_OK) {
                offset = 0;
            }
            long length = conn.getContentLength();
            // On a 206 the content length is only the rest: offset 1,000,000 plus 500,000 gives a
            // total of 1,500,000; an unknown length (-1) leaves the total at -1.
            request.setTotalSize(length < 0 ? -1 : offset + length);
            request.setDownloadSize(offset);
            // A pause or delete that came while connecting is reported here, before any byte is
            // written.
            if (request.getDownloadStatus() != DownloadState.STARTING) {
                stopped(request, listener);
                return;
            }
            request.setDownloadStatus(DownloadState.START);
            listener.onStart(request);
            InputStream in = conn.getInputStream();
            // Appends only when resuming from a 206 response.
            OutputStream out = new FileOutputStream(temp, offset > 0);
            try {
                byte[] buffer = new byte[8192];
                long reported = offset;
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    // The chunk is written and counted before the status check, so after a pause
                    // it stays in the temp file and a resume starts after it.
                    request.setDownloadSize(request.getDownloadSize() + n);
                    if (request.getDownloadStatus() != DownloadState.START) {
                        break;
                    }
                    // From offset 0, the first report comes once 65,536 bytes are counted, the
                    // next at the first count at least 65,536 past that.
                    if (request.getDownloadSize() - reported >= PROGRESS_STEP) {
                        reported = request.getDownloadSize();
                        listener.onProgress(request);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            // A break on PAUSE or DELETE keeps the partial temp file; only a read that ran to the
            // end goes on to rename.
            if (request.getDownloadStatus() != DownloadState.START) {
                stopped(request, listener);
                return;
            }
            // An older file in the way is removed first, since renameTo may fail over an existing
            // file.
            dest.delete();
            if (!temp.renameTo(dest)) {
                throw new IOException("can't write " + dest);
            }
            // Sizes come from the finished file, which also fills in a total that was unknown.
            request.setTotalSize(dest.length());
            request.setDownloadSize(dest.length());
            request.setDownloadStatus(DownloadState.COMPLETE);
            // A last onProgress shows the full size before onComplete.
            listener.onProgress(request);
            listener.onComplete(request);
        } catch (IOException e) {
            // An exception after a pause or delete, such as a failed read once the stream is
            // closed, is reported as that stop, not as an error.
            if (request.getDownloadStatus() == DownloadState.PAUSE || request.getDownloadStatus() == DownloadState.DELETE) {
                stopped(request, listener);
            } else {
                request.setDownloadStatus(DownloadState.ERROR);
                listener.onError(request);
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * DELETE is reported as a delete; any other stop is reported as a pause.
     */
    private static void stopped(DownloadRequest request, DownloadListener listener) {
        if (request.getDownloadStatus() == DownloadState.DELETE) {
            listener.onDelete(request);
        } else {
            listener.onPause(request);
        }
    }
}
