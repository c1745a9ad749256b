package com.ralnoria.lc_storage.client;

import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

/**
 * Result of RequestQueryPublicStorageList: the status code and the storage_type_list entries,
 * each kept as the server's JSON object.
 */
public class StorageISPListResult {
    /**
     * Null until StorageListFromJson succeeds.
     */
    private List<Map<String, Object>> storage_type_list;
    private int result;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    /**
     * On bad JSON readValue throws before the assignment, so the previous list stays.
     */
    public void StorageListFromJson(String jsonStr) throws Exception
    {
        ObjectMapper mapper = new ObjectMapper();
        storage_type_list = mapper.readValue(jsonStr, new TypeReference<List<Map<String, Object>>>()
        {});
    }

    public List<Map<String, Object>> getStorage_type_list() {
        return storage_type_list;
    }
}
