/*
 * Emits, for each map, a replace on the maps table and the operations that reset that map's rows
 * in the features table. Features come from the JSON text in each of the map's data sources, which
 * parseFeatures reads with Gson. Bad feature JSON throws out of parse, and no operations are
 * returned for any map.
 */
package com.galvotor.db.readers;

import com.galvotor.api.Galvotor;
import com.galvotor.api.dto.DataSourceDTO;
import com.galvotor.api.dto.MapDTO;
import com.galvotor.db.ColumnValues;
import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes each map with its whole DTO as JSON, and replaces the map's features with those of its
 * data sources' feature JSON.
 */
public class MapReader extends BaseReader {

    public MapReader(DbHelper dbHelper) {
        super(dbHelper);
    }

    public List<DbOperation> parse(List<MapDTO> mapDTOs) {
        List<DbOperation> dbOperations = new ArrayList<DbOperation>();

        for (MapDTO dto : mapDTOs) {
            ColumnValues values = newColumnValues();
            values.put("_id", Long.valueOf(dto.id));
            values.put("name", dto.name);
            values.put("facet", dto.facet);
            // The whole DTO, data sources and their feature JSON included, is stored in the json
            // column.
            values.put("json", Galvotor.GSON.toJson(dto));
            values.put("updated_on", dto.updatedOn);

            DbOperation dbOperation = newReplaceOperation("maps");
            dbOperation.setColumnValues(values);
            dbOperations.add(dbOperation);

            // Feature rows are cleared even when no data source yields any. A map with no data
            // sources ends with no features.
            DbOperation deleteFeatures = newDeleteOperation("features");
            deleteFeatures.setSelection("map_id = ?", Long.valueOf(dto.id));
            dbOperations.add(deleteFeatures);

            if (dto.dataSources != null) {
                for (DataSourceDTO dataSource : dto.dataSources) {
                    // Null or blank feature text is skipped instead of being given to the JSON
                    // parser.
                    if (dataSource.featuresJson != null && !dataSource.featuresJson.trim().isEmpty()) {
                        // Features of every data source go under the same map_id, appended in
                        // data-source order.
                        dbOperations.addAll(parseFeatures(dto.id, dataSource.featuresJson));
                    }
                }
            }
        }

        return dbOperations;
    }

    /**
     * Reads a JSON array of features, or an object with one under "features". Each feature
     * needs an "id"; its name is "name" or, failing that, "properties"."name".
     */
    public List<DbOperation> parseFeatures(long mapId, String featuresJson) {
        List<DbOperation> dbOperations = new ArrayList<DbOperation>();

        // Malformed text makes Gson throw a parse exception here.
        JsonElement root = new JsonParser().parse(featuresJson);
        // A root that is neither an array nor an object, such as a bare number, makes
        // getAsJsonObject throw.
        JsonArray features = root.isJsonArray() ? root.getAsJsonArray()
                : root.getAsJsonObject().getAsJsonArray("features");
        // An object without a "features" member gives null here, so no feature rows are added.
        if (features == null) {
            return dbOperations;
        }

        for (JsonElement element : features) {
            // Every element must be a JSON object, or getAsJsonObject throws.
            JsonObject feature = element.getAsJsonObject();
            // Features with a missing or JSON-null id are skipped without any error.
            if (!feature.has("id") || feature.get("id").isJsonNull()) {
                continue;
            }
            String name = null;
            // A top-level name wins over properties.name. For {"id":5,"properties":{"name":"Hall
            // A"}}, the row is _id 5 with the name "Hall A".
            if (feature.has("name") && !feature.get("name").isJsonNull()) {
                name = feature.get("name").getAsString();
            } else if (feature.has("properties") && feature.get("properties").isJsonObject()) {
                JsonElement propertyName = feature.getAsJsonObject("properties").get("name");
                if (propertyName != null && !propertyName.isJsonNull()) {
                    name = propertyName.getAsString();
                }
            }

            ColumnValues values = newColumnValues();
            // getAsLong also accepts a numeric string such as "5". Other text throws
            // NumberFormatException.
            values.put("_id", Long.valueOf(feature.get("id").getAsLong()));
            values.put("map_id", Long.valueOf(mapId));
            // When neither source gives a name, it is stored as null.
            values.put("name", name);

            DbOperation dbOperation = newReplaceOperation("features");
            dbOperation.setColumnValues(values);
            dbOperations.add(dbOperation);
        }

        return dbOperations;
    }
}
