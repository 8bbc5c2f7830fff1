/*
 * Expands each user DTO into the operations that rewrite that user: the users row, its item row
 * via ItemReader, and the tag, address, phone and web-link child rows through their own readers.
 * The phone and web-link readers delete before they write. The constructor's device user id
 * decides how a missing tag list is treated. Output keeps input order, with one user's operations
 * after another's.
 */
package com.galvotor.db.readers;

import com.galvotor.api.dto.UserDTO;
import com.galvotor.db.ColumnValues;
import com.galvotor.db.DbConstants;
import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes a user's row with its items row (type 2), tags (with their tags rows), addresses, phones and web links. A DTO
 * without tags (null) leaves the device user's stored interest tags as they are; for any other
 * user it clears them.
 */
public class UserReader extends BaseReader {

    /**
     * May be null. In that case no DTO counts as the device user and tags are always rewritten.
     */
    private Long mDeviceUserId;

    public UserReader(DbHelper dbHelper, Long deviceUserId) {
        super(dbHelper);
        mDeviceUserId = deviceUserId;
    }

    public List<DbOperation> parse(List<UserDTO> dtoList) {
        List<DbOperation> dbOperations = new ArrayList<DbOperation>();

        for (UserDTO dto : dtoList) {
            dbOperations.addAll(parse(dto));
        }

        return dbOperations;
    }

    public List<DbOperation> parse(UserDTO dto) {
        List<DbOperation> dbOperations = new ArrayList<DbOperation>();

        ColumnValues values = newColumnValues();
        values.put("_id", Long.valueOf(dto.id));
        values.put("first_name", dto.firstName);
        values.put("last_name", dto.lastName);
        values.put("organization", dto.organization);
        values.put("position", dto.position);

        DbOperation dbOperation = newReplaceOperation("users");
        dbOperation.setColumnValues(values);
        dbOperations.add(dbOperation);

        dbOperations.addAll(new ItemReader(getDbHelper()).parse(getItemValues(dto)));

        // A device user with null tags skips tags entirely. A device user with tags, or any other
        // user, has its item tags rewritten, with a null list passed through as is. Tags rows are
        // written only when the list is non-null.
        boolean isDeviceUser = mDeviceUserId != null && mDeviceUserId.longValue() == dto.id;
        if (!isDeviceUser || dto.tags != null) {
            ItemTagReader tagReader = new ItemTagReader(getDbHelper());
            dbOperations.addAll(tagReader.parse(dto.id, DbConstants.TYPE_USER, dto.tags));
            if (dto.tags != null) {
                dbOperations.addAll(tagReader.parseAccountTags(dto.tags));
            }
        }
        // Child lists are passed as received. For phones and web links, a null list leaves only
        // the delete.
        dbOperations.addAll(new AddressReader(getDbHelper()).parse(dto.id, DbConstants.TYPE_USER, dto.addresses));
        dbOperations.addAll(new PhoneReader(getDbHelper()).parse(dto.id, DbConstants.TYPE_USER, dto.phones));
        dbOperations.addAll(new WebLinkReader(getDbHelper()).parse(dto.id, DbConstants.TYPE_USER, dto.webLinks));

        return dbOperations;
    }

    /**
     * Users are listed as "First Last", sorted by last name, and found by name, organization or
     * position.
     */
    public ColumnValues getItemValues(UserDTO dto) {
        ColumnValues values = newColumnValues();
        values.put("z_id", Long.valueOf(dto.id));
        values.put("z_type_id", Integer.valueOf(DbConstants.TYPE_USER));
        // display_value passes the first name then the last, while sort_value passes the last name
        // then the first, so sorting follows the last name.
        values.put("display_value", ItemReader.searchValue(dto.firstName, dto.lastName));
        values.put("sort_value", ItemReader.searchValue(dto.lastName, dto.firstName));
        values.put("search_value", ItemReader.searchValue(dto.firstName, dto.lastName, dto.organization, dto.position));
        values.put("icon_uri", dto.icon == null ? null : dto.icon.uri);
        values.put("content", dto.content);
        values.put("updated_on", dto.updatedOn);
        return values;
    }
}
