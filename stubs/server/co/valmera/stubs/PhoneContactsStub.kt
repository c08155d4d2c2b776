// Stands in for the phone's Contacts provider (ContactsContract), which Robolectric does not have: an in-memory phone
// book whose phone-number rows (display name, number) are inserted and queried through the ContentResolver, in the
// projection and name order asked. Tests and the start command register it with PhoneContactsStub.install.
package co.valmera.stubs

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Phone
import org.robolectric.Robolectric

class PhoneContactsStub : ContentProvider() {
    private val rows = mutableListOf<Map<String, Any?>>()

    override fun onCreate() = true

    /**
     * Ignores selection and selectionArgs, which the real Contacts provider applies; any sortOrder
     * other than exactly DISPLAY_NAME keeps insertion order.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor {
        val columns = projection ?: arrayOf(Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER)
        val sorted = if (sortOrder == Phone.DISPLAY_NAME) rows.sortedBy { it[Phone.DISPLAY_NAME] as String? } else rows
        return MatrixCursor(columns).apply { sorted.forEach { row -> addRow(columns.map { row[it] }) } }
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val id = rows.size + 1L
        rows.add(mapOf(Phone._ID to id, Phone.DISPLAY_NAME to values?.getAsString(Phone.DISPLAY_NAME), Phone.NUMBER to values?.getAsString(Phone.NUMBER)))
        return ContentUris.withAppendedId(uri, id)
    }

    override fun getType(uri: Uri): String? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0

    companion object {
        /** Registers the phone book for the running app and inserts [contacts] (name to number) through the resolver. */
        fun install(vararg contacts: Pair<String, String>) {
            Robolectric.setupContentProvider(PhoneContactsStub::class.java, ContactsContract.AUTHORITY)
            val resolver = org.robolectric.RuntimeEnvironment.getApplication().contentResolver
            contacts.forEach { (name, number) ->
                resolver.insert(Phone.CONTENT_URI, ContentValues().apply { put(Phone.DISPLAY_NAME, name); put(Phone.NUMBER, number) })
            }
        }
    }
}
