/*
 * Reads, replaces and deletes rows of taobao_shop_items, each through Room's performSuspending on
 * the given RoomDatabase. getAll reads on a read-only connection and maps every row to a
 * TaobaoShopItemEntity in sort order. upsert and deleteByIds write inside a transaction. upsert
 * relies on the INSERT OR REPLACE adapter, so an item whose key conflicts replaces the stored row.
 */
package com.welvefen.safesky.core.database

import kotlin.reflect.KClass
import unnamed.TaobaoShopItemEntity
import unnamed.TaobaoShopItemStore
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.RoomDatabase
import androidx.room.EntityInsertAdapter
import androidx.room.util.appendPlaceholders
import androidx.room.util.performSuspending

class TaobaoShopItemDao(
    private val db: RoomDatabase,
) : TaobaoShopItemStore {
    private val insertAdapter: EntityInsertAdapter<TaobaoShopItemEntity> = TaobaoShopItemInsertAdapter()

    override suspend fun getAll(): List<TaobaoShopItemEntity> {
        // Ties on sort are broken by id: rows (sort 1, id 5), (sort 1, id 2) and (sort 0, id 9)
        // come back as ids 9, 2, 5.
        val sql = "SELECT * FROM taobao_shop_items ORDER BY sort ASC, id ASC"
        return performSuspending(db, true, false) { connection ->
            val statement = connection.prepare(sql)
            try {
                // Columns are looked up by name, so the column order of SELECT * does not matter,
                // and a missing column throws.
                val idIndex = getColumnIndexOrThrow(statement, "id")
                val imageUrlIndex = getColumnIndexOrThrow(statement, "imageUrl")
                val imageDataIndex = getColumnIndexOrThrow(statement, "imageData")
                val redirectUrlIndex = getColumnIndexOrThrow(statement, "redirectUrl")
                val sortIndex = getColumnIndexOrThrow(statement, "sort")
                val titleIndex = getColumnIndexOrThrow(statement, "title")
                val priceIndex = getColumnIndexOrThrow(statement, "price")
                val updateTimeIndex = getColumnIndexOrThrow(statement, "updateTime")
                val result = ArrayList<TaobaoShopItemEntity>()
                while (statement.step()) {
                    val id = statement.getLong(idIndex).toInt()
                    val imageUrl = statement.getText(imageUrlIndex)
                    // imageData is read as a byte array from its BLOB column.
                    val imageData = statement.getBlob(imageDataIndex)
                    val redirectUrl = statement.getText(redirectUrlIndex)
                    val sort = statement.getLong(sortIndex).toInt()
                    val title = statement.getText(titleIndex)
                    val price = statement.getText(priceIndex)
                    val updateTime = statement.getLong(updateTimeIndex)
                    result.add(TaobaoShopItemEntity(id, imageUrl, imageData, redirectUrl, sort, title, price, updateTime))
                }
                result
            } finally {
                statement.close()
            }
        }
    }

    override suspend fun upsert(items: List<TaobaoShopItemEntity>) {
        // All items are written in one transaction, and REPLACE deletes each conflicting row
        // before inserting the new one.
        performSuspending(db, false, true) { connection ->
            insertAdapter.insert(connection, items)
        }
    }

    override suspend fun deleteByIds(ids: List<Int>) {
        // The length of the IN list depends on the call, so the SQL is built for each call rather
        // than kept as a constant.
        val builder = StringBuilder()
        builder.append("DELETE FROM taobao_shop_items WHERE id IN (")
        // One "?" placeholder per id.
        appendPlaceholders(builder, ids.size)
        val sql = builder.append(")").toString()
        performSuspending(db, false, true) { connection ->
            val statement = connection.prepare(sql)
            try {
                // Placeholders are 1-based and follow list order: ids [3, 7, 9] give IN (?,?,?)
                // with 3, 7 and 9 bound at positions 1, 2 and 3.
                var argIndex = 1
                for (id in ids) {
                    statement.bindLong(argIndex, id.toLong())
                    argIndex++
                }
                // A single step runs the DELETE, and an id with no matching row simply deletes
                // nothing.
                statement.step()
            } finally {
                statement.close()
            }
        }
    }

    companion object {
        fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
