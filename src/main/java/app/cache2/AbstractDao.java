package app.cache2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO: 数据库表操作
 * 提供:
 * 1. 数据库表的插入交由:
 * Android SQLite封装类{@link android.database.sqlite.SQLiteOpenHelper}
 * 2. 数据库表的删除
 * 3. 数据库表的查询
 */
public abstract class AbstractDao<T> {

    //数据库辅助类
    public SQLiteOpenHelper openHelper;

    /**
     * 构造方法 - SQLite辅助类
     *
     * @param openHelper SQLite辅助类
     */
    public AbstractDao(SQLiteOpenHelper openHelper) {
        this.openHelper = openHelper;
    }

    /**
     * 数据库表的插入
     *
     * @param entity 缓存实体对象
     */
    public long insert(T entity) {
        // Each call runs in its own transaction and closes the database in finally, so the next
        // call opens it again through the helper.
        final SQLiteDatabase db = getWritableDatabase();
        long id = 0;
        try {
            // lock db
            db.beginTransaction();

            // SQLiteDatabase.insert returns -1 when the row is not written without throwing; an
            // exception ends with 0 instead, so callers can see either value on failure.
            id = db.insert(getTableName(), null, toContentValues(entity));

            // 标记事务成功
            db.setTransactionSuccessful();

            // The finally block runs before this value is returned: the transaction ends,
            // committed only because setTransactionSuccessful ran, and the database is closed.
            return id;
        } catch (Exception e) {
            // The exception is dropped here; since setTransactionSuccessful was not reached,
            // endTransaction in finally rolls the transaction back.
            e.getMessage();
            id = 0;
        } finally {
            // 解锁db
            db.endTransaction();

            close(db, null);
        }
        return id;
    }

    /**
     * 删除数据库表中数据
     *
     * @param whereClause delete where args
     * @param whereArgs   delete args
     */
    public int delete(String whereClause, String[] whereArgs) {
        final SQLiteDatabase db = getWritableDatabase();
        int cnt = 0;
        try {
            // lock db
            db.beginTransaction();
            cnt = db.delete(getTableName(), whereClause, whereArgs);
            // 标记事务成功
            db.setTransactionSuccessful();
            return cnt;
        } catch (Exception e) {
            throw e;
        } finally {
            // 解锁db
            db.endTransaction();
            close(db, null);
        }
    }

    /**
     * @return 删除表中所有数据
     */
    public int deleteAll() {
        // A null clause and null arguments match every row of the table.
        return delete(null, null);
    }

    /**
     * 使用select sql语句查询数据
     *
     * @param selection selection string
     * @return 返回数据查询结果
     */
    public List<T> select(String selection, String[] params) {
        return query(null, selection, params, null, null, null, null);
    }

    /**
     * 数据库表查询方法, 类似{@link SQLiteDatabase#query}
     *
     * @param columns       字段
     * @param selection     选举方式
     * @param selectionArgs 选举参数
     * @param groupBy       分组方式
     * @param having        分组条件
     * @param orderBy       排序方式
     * @param limit         一次请求条数
     * @return 返回查询结果
     */
    public List<T> query(String[] columns, String selection,
                  String[] selectionArgs, String groupBy, String having,
                  String orderBy, String limit) {
        final SQLiteDatabase db = getReadableDatabase();
        List<T> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // lock db
            db.beginTransaction();
            cursor = db.query(getTableName(), columns, selection,
                    selectionArgs, groupBy, having, orderBy, limit);
            // All rows are copied out through fromCursor before finally closes the cursor, so the
            // returned list does not depend on it; after an exception it holds the rows read so
            // far.
            while (!cursor.isClosed() && cursor.moveToNext()) {
                list.add(fromCursor(cursor));
            }
            // 标记事务成功
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.getMessage();
        } finally {
            // 解锁db
            db.endTransaction();
            close(db, cursor);
        }
        return list;
    }

    /**
     * @return 可读db
     */
    public final SQLiteDatabase getReadableDatabase() {
        return openHelper.getReadableDatabase();
    }

    /**
     * @return 可写db
     */
    public final SQLiteDatabase getWritableDatabase() {
        return openHelper.getWritableDatabase();
    }

    /**
     * close db and cursor
     *
     * @param db     DataBase
     * @param cursor 返回的游标
     */
    public final void close(SQLiteDatabase db, Cursor cursor) {

        // The cursor is closed before the database it reads from.
        if (null != cursor && !cursor.isClosed()) {
            cursor.close();
        }

        if (null != db && db.isOpen()) {
            db.close();
        }
    }

    /**
     * 更新数据库缓存数据
     *
     * @param entity      待更新数据
     * @param whereClause update where clause
     * @param whereArgs   update parameters
     * @return 更新数据数量
     */
    public int update(T entity, String whereClause, String[] whereArgs) {
        final SQLiteDatabase db = getWritableDatabase();
        int cnt = 0;
        try {
            // lock db
            db.beginTransaction();
            cnt = db.update(getTableName(), toContentValues(entity), whereClause, whereArgs);
            // 标记事务成功
            db.setTransactionSuccessful();
            return cnt;
        } catch (Exception e) {
            throw e;
        } finally {
            // 解锁db
            db.endTransaction();
            close(db, null);
        }
    }

    /**
     * 替换数据库缓存对象
     *
     * @param entity 待插入的缓存数据
     * @return 行ID，失败时为0
     */
    public long replace(T entity) {
        final SQLiteDatabase db = getWritableDatabase();
        long id = 0;
        try {
            // lock db
            db.beginTransaction();

            // replace writes the row even when it conflicts on a unique key; as with insert, -1
            // means no row was written and 0 means an exception occurred.
            id = db.replace(getTableName(), null, toContentValues(entity));

            // 标记事务成功
            db.setTransactionSuccessful();

            return id;
        } catch (Exception e) {
            e.getMessage();
            id = 0;
        } finally {
            // 解锁db
            db.endTransaction();
            close(db, null);
        }
        return id;
    }

    /**
     * 返回表名
     *
     * @return 表名
     */
    public abstract String getTableName();

    /**
     * 将实体数据转换为ContentValues数据类型
     *
     * @param entity 转换实体类对象
     * @return 返回转换结果
     */
    public abstract ContentValues toContentValues(T entity);

    /**
     * 从游标当前行读取实体
     */
    public abstract T fromCursor(Cursor cursor);

}
