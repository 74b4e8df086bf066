/*
 * Retrofit interface for the "epg" endpoint: both methods send the same query parameters and
 * User-Agent header, and differ only in whether the response body is parsed as a list of
 * Teleprogramm or as a single one.
 */
package com.valsarex.limeAR.Data;

import com.valsarex.limeAR.Data.Teleprogramm.Teleprogramm;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface LimeHDTVAPI {

    @GET("epg")
    Call<List<Teleprogramm>> getTeleprogrammList(
            @Query("id") long id,
            @Query("curdate") int curdate,
            @Query("msk") int msk,
            @Query("tz") int tz,
            @Query("region") String region,
            @Header("User-Agent")String userAgent);

    @GET("epg")
    Call<Teleprogramm> getTodayTeleprogram(
            @Query("id") long id,
            @Query("curdate") int curdate,
            @Query("msk") int msk,
            @Query("tz") int tz,
            @Query("region") String region,
            @Header("User-Agent")String userAgent);
}
