// Stand-in for Firebase Realtime Database's DatabaseReference: a path whose value is written to and read back from the stand-in FirebaseDatabase.
package com.google.firebase.database;

public class DatabaseReference {

    private final FirebaseDatabase mDatabase;
    private final String mPath;

    DatabaseReference(FirebaseDatabase database, String path) {
        mDatabase = database;
        mPath = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(mDatabase, mPath + "/" + pathString);
    }

    public void setValue(Object value) {
        mDatabase.setValue(mPath, value);
    }

    public Object getValue() {
        return mDatabase.getValue(mPath);
    }
}
