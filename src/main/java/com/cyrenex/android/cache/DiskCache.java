/*
 * Keeps a persistent key-value cache in one file of 128-byte blocks, written as a circular log.
 * Each put appends a 25-byte entry header, the key, the value and an optional description at the
 * write block. The entry's 22-byte index record is buffered in memory until 63 have gathered;
 * rotateIndexBlock then writes them as an 11-block index block at the reserved start block and
 * reserves the next one. When the log reaches the configured block count it wraps to block 1 and
 * bumps the generation byte, and isStale uses generation and block position to decide whether an
 * entry may already be overwritten. open, guarded by the class monitor, shares one instance per
 * file name. init takes an exclusive file lock, rebuilds the in-memory index through loadEntries
 * and starts a watcher that closes the handles when the file is deleted; readers hold the read
 * lock and writers the write lock.
 */
package com.cyrenex.android.cache;

import android.os.Build;
import android.os.FileObserver;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.SparseArray;

import com.cyrenex.android.common.util.Ulog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class DiskCache {

  private static final String TAG                       = "ChocolateCache";
  /**
   * Initial capacity of the outer hash map in index.
   */
  private static final int    FILE_DIRECOTRY_BUFF       = 1 << 10;
  /**
   * Upper bound, in bytes of the key's default-charset encoding, checked by put and get.
   */
  private static final int    MAX_KEY_LEN               = 1024;
  /**
   * Upper bound on value plus description bytes: 5 << 20 is 5,242,880.
   */
  private static final int    MAX_VALUE_LEN             = 5 << 20;
  /**
   * Every on-disk offset is a block number shifted left by this, so a block is 128 bytes.
   */
  private static final int    BLOCK_SHIFT               = 7;
  private static final int    BLOCK_SIZE                = 1 << BLOCK_SHIFT;
  /**
   * Pooled scratch buffers are 1024 bytes, and at most 5 idle ones are kept.
   */
  private static final int    BUFFER_LEN                = 1024;
  private static final int    BUFFER_CNT                = 5;
  /**
   * One index block: 1408 / 128 gives 11 blocks, and after its 22-byte header it holds (1408 - 22)
   * / 22 = 63 records.
   */
  private static final int    INDEX_LEN                 = 1408;

  /**
   * Marker values checked when parsing index block headers, entry headers and the cache header; a
   * mismatch makes the parser treat the bytes as absent.
   */
  private static final int    MAGIC                     = 0x19861103;
  private static final int    COSS_ENTRY_MAGIC          = 0x20120718;
  private static final int    COSS_HEADER_MAGIC         = 0x19820626;

  /**
   * Cap on the file length, 1 GiB, so block offsets still fit an int after shifting.
   */
  private static final int    MAX_FILE_LEN              = 1 << 30;
  /**
   * Hit counts above this are no longer written back to the entry header on disk.
   */
  private static final int    MAX_REF_HITS              = 30;

  /**
   * Open caches keyed by the exact name passed to open; DirWatcher and closeAllDiskCache also look
   * up or remove by path.
   */
  public static Map<String, DiskCache> instances = new HashMap<String, DiskCache>();
  /**
   * Set to a quarter of the block count; entries farther than this from the write position are
   * never promoted.
   */
  private int                           compactThreshold;
  private FileChannel                   channel;
  private RandomAccessFile              raf;
  private File                          file;
  private String                        path;
  /**
   * Maps key.hashCode() to a map of slot to record; put always uses slot 0, which is the only slot
   * get, remove and contains read.
   */
  private SparseArray<SparseArray<IndexEntry>> index;
  /**
   * Not upgradable, so get must drop its read lock before dropStale or put take the write lock.
   */
  private ReentrantReadWriteLock rwLock                 = new ReentrantReadWriteLock();
  /**
   * Held for the instance's lifetime so a second process cannot open the same file.
   */
  private FileLock                       lock;
  /**
   * Holds the index block being filled; its position is the byte count used, starting at 22 to
   * leave room for the block header written at rotation.
   */
  private ByteBuffer                     indexBuffer     = ByteBuffer.allocate(INDEX_LEN);
  /**
   * Used only by loadEntries and by put under the write lock, never by concurrent readers.
   */
  private ByteBuffer                     entryBuffer     = ByteBuffer
                                                             .allocate(EntryHeader.HEADER_SIZE);
  private BufferPool                     bufferPool      = new BufferPool();
  /**
   * Only magic, block count, generation and block size reach disk; the start, previous and write
   * block numbers are rebuilt on load.
   */
  private CacheHeader                    header;
  /**
   * Running totals used by shouldPromote for the average entry size; the shown code only
   * increments them.
   */
  private long                           usedBytes;
  private long                           itemCount;
  /**
   * Only ever null-checked here; the branches that test it just take a time stamp.
   */
  private CryptoUtils                    listener;
  /**
   * Stops hit write-back and promotion in get; put itself is not blocked.
   */
  private boolean                        writesDisabled  = false;
  /**
   * Once set by closeAllDiskCache, every public operation returns false or null.
   */
  private boolean                        failed          = false;
  private DirWatcher                     watcher;

  protected DiskCache() {
  }

  /**
   * Returns null for an empty name or a size under 1 MiB; a name already open returns the existing
   * instance and ignores the new size.
   */
  public static DiskCache open(final String fileName, final int size) {
    synchronized (DiskCache.class) {
      if (TextUtils.isEmpty(fileName)) {
        Ulog.e(TAG, "fileName is null");
        return null;
      } else if (size < (1 << 20)) {
        Ulog.e(TAG, "size must larger than" + (1 << 20));
        return null;
      }
      DiskCache cache = instances.get(fileName);
      if (cache == null) {
        cache = new DiskCache();
        if (cache.init(fileName, size)) {
          instances.put(fileName, cache);
        } else {
          cache = null;
        }
      }
      return cache;
    }
  }

  /**
   * Assigned under the write lock so readers holding the read lock see a consistent value.
   */
  public final void setListener(CryptoUtils listener) {
    try {
      rwLock.writeLock().lock();
      this.listener = listener;
    } finally {
      rwLock.writeLock().unlock();
    }
  }

  /**
   * Returns false when the file cannot be locked, leaving the instance unregistered; on success
   * the index, header and watcher are ready.
   */
  private boolean init(final String filename, final int maxSize) {
    if (failed) {
      return false;
    }
    // Start time, reported in milliseconds in the final log line.
    long expireMill = System.nanoTime();
    this.path = filename;
    file = new File(path);
    final String filedir = file.getParent();
    new File(filedir).mkdirs();

    header = new CacheHeader();
    // Default layout: block 0 holds the cache header, blocks 1 to 11 are reserved for the first
    // index block, and data starts at block 12.
    header.startBlock = 1;
    header.prevBlock = 0;
    header.writeBlock = header.startBlock + IndexBlockHeader.getBlocks();

    header.generation = 0;
    header.blockSize = BLOCK_SIZE;

    // Rounds up to a whole block: maxSize 1,000,000 gives (1,000,000 + 127) with the low 7 bits
    // cleared, 1,000,064 bytes, so 7,813 blocks.
    int fileLen = (maxSize + BLOCK_SIZE - 1) & (~(BLOCK_SIZE - 1));
    if (fileLen > MAX_FILE_LEN) {
      fileLen = MAX_FILE_LEN;
    }
    header.blockCount = fileLen / BLOCK_SIZE;

    if (!file.exists()) {
      try {
        file.createNewFile();
      } catch (final IOException e) {
        Ulog.e(TAG, "create file failed: " + e.getMessage());
        return false;
      }
    }

    // Failures here are only logged; lock then stays null, and the branch below closes whatever
    // opened and returns false.
    try {
      raf = new RandomAccessFile(this.file.getAbsolutePath(), "rw");
      channel = raf.getChannel();
    } catch (final Exception e) {
      Ulog.e(TAG, "open file failed: " + e.getMessage());
    }

    try {
      if (channel != null) {
        // Returns null when another process holds an overlapping lock, which the next check treats
        // as failure.
        lock = channel.tryLock();
      }
    } catch (final IOException e) {
      Ulog.e(TAG, "lock file failed: " + e.getMessage());
    }
    if (lock == null) {
      try {
        if (raf != null) {
          raf.close();
        }
      } catch (final IOException e) {
        Ulog.e(TAG, "close file failed: on lock failed " + e.getMessage());
      }
      try {
        if (channel != null) {
          channel.close();
        }
      } catch (final IOException e) {
        Ulog.e(TAG, "close file failed: on lock failed " + e.getMessage());
      }
      return false;
    }
    String dir = file.getParent();
    file.getName();
    // Watches the parent directory so deletion of the cache file closes this instance's handles.
    watcher = new DirWatcher(dir);
    watcher.startWatching();

    Ulog.d(TAG, "lock success process is " + android.os.Process.myPid());
    index = new SparseArray<SparseArray<IndexEntry>>(FILE_DIRECOTRY_BUFF);

    // Records written after the last persisted index block come back in this vector; re-appending
    // them after position 22 lets the next index block record them.
    final Vector<IndexEntry> bufferEntries = loadEntries();
    ((Buffer) indexBuffer).position(IndexBlockHeader.INDEX_BLOCK_HEADER_SIZE);
    if (bufferEntries != null) {
      for (IndexEntry entry : bufferEntries) {
        appendIndexEntry(entry);
      }
    }

    try {
      // A file longer than the configured capacity is cut down so stale tail blocks are not
      // scanned again.
      if (channel.size() > (header.blockCount << BLOCK_SHIFT)) {
        Ulog.d(TAG, "file to be set smaller:to truncate file");
        channel.truncate(header.blockCount << BLOCK_SHIFT);
      }
    } catch (IOException e) {
      Ulog.e(TAG, "file to be set smaller:to truncate file failed: " + e.getMessage());
    }
    // loadEntries only clamps the block count downward, so a larger requested size is restored
    // here.
    if (fileLen / BLOCK_SIZE > header.blockCount) {
      Ulog.d(TAG, "file to be set larger");
      header.blockCount = fileLen / BLOCK_SIZE;
    }
    compactThreshold = header.blockCount / 4;
    Ulog.i(TAG, "chocloate cache item num : " + index.size() + "init time cost: "
      + ((System.nanoTime() - expireMill) / 1000000L));
    return true;

  }

  /**
   * Returns records of the current generation found after the last index block, or null; as a side
   * effect it fills index from the stored index blocks and sets the header's start, write and
   * previous block numbers.
   */
  private Vector<IndexEntry> loadEntries() {
    try {
      // A file no longer than 1,536 bytes (block 0 plus one index block) cannot hold data, so it
      // is rewritten empty.
      if (channel.size() <= ((long) (indexBuffer.capacity() + BLOCK_SIZE))) {
        channel.truncate(0);
        resetFile();
        return null;
      }
    } catch (final IOException e) {
      Ulog.e(TAG, "clean file failed: on load file " + e.getMessage());
    }

    // Block 0 is read into the last 128 bytes of indexBuffer so the read length is exactly one
    // block.
    try {
      ((Buffer) indexBuffer).position(indexBuffer.capacity() - BLOCK_SIZE);
      if (channel.read(indexBuffer, 0) < BLOCK_SIZE) {
        Ulog.w(TAG, "load file failed: on read info");
        resetFile();
        return null;
      }
      ((Buffer) indexBuffer).position(indexBuffer.capacity() - BLOCK_SIZE);
      final CacheHeader cosscacheHeader = CacheHeader.readHeader(indexBuffer);
      if (cosscacheHeader.magic != COSS_HEADER_MAGIC) {
        Ulog.w(TAG, "load file failed: not a cosscache file");
        resetFile();
        return null;
      }
      if (cosscacheHeader.blockSize != BLOCK_SIZE) {
        Ulog.w(TAG, "load file failed: err file info");
        resetFile();
        return null;
      }
      // A file built for more blocks than now requested is treated as the smaller size.
      if (cosscacheHeader.blockCount > header.blockCount) {
        Ulog.d(TAG, "file to be set smaller");
        cosscacheHeader.blockCount = header.blockCount;
      }
      // readHeader leaves start and write block at 0, so they are copied as 0 here and set by the
      // walk below.
      CacheHeader.copyHeader(cosscacheHeader, header);

      ((Buffer) indexBuffer).position(0);
      // The first index block sits at block 1; readIndexHeader also loads its records into index.
      if (channel.read(indexBuffer, BLOCK_SIZE) < indexBuffer.capacity()) {
        Ulog.w(TAG, "load file failed: on read first index");
        resetFile();
        return null;
      }

      ((Buffer) indexBuffer).position(0);
      final IndexBlockHeader fold = readIndexHeader(indexBuffer);
      if (fold == null) {
        Ulog.w(TAG, "load file failed: on parse first index");
        resetFile();
        return null;
      }
      // start seeds header.prevBlock for the walk's first step; rotateIndexBlock gives the second
      // index block a prevBlock of 1, the first block's position.
      int start = 0;
      if (fold.count != 0 && fold.nextBlock != IndexBlockHeader.getBlocks()) {
        start = 1;
      }
      // After a wrap, the first index block's prevBlock names the last index block of the earlier
      // pass; from 12 upward it may still lie beyond the current write area.
      int lastBlock = fold.prevBlock;
      boolean search = fold.prevBlock >= 1 + IndexBlockHeader.getBlocks();

      // follow the chain of index blocks to find the current write position
      int index = start;
      IndexBlockHeader hold = fold;
      // Each step moves to the next index block and keeps going only while the next link increases
      // and the new block's back link names the block just left, so a block from an earlier pass
      // or garbage stops the walk.
      do {
        header.prevBlock = index;
        index = hold.nextBlock;
        // When the walk ends, startBlock is the reserved slot for the unwritten index block and
        // writeBlock lies 11 blocks past it, clamped to the file.
        header.startBlock = index > 0 ? index : 1;
        header.writeBlock = index + IndexBlockHeader.getBlocks();
        header.writeBlock = header.writeBlock > cosscacheHeader.blockCount ? cosscacheHeader.blockCount
          : header.writeBlock;

        if (index < 2) {
          break;
        }
        // A link outside the file also cancels the backward search.
        if (index >= cosscacheHeader.blockCount) {
          search = false;
          break;
        }

        ((Buffer) indexBuffer).position(0);
        if (channel.read(indexBuffer,
          (long) index << BLOCK_SHIFT) < indexBuffer.capacity()) {
          break;
        }
        ((Buffer) indexBuffer).position(0);
        hold = readIndexHeader(indexBuffer);

      } while (hold != null && index < hold.nextBlock && hold.prevBlock == header.prevBlock
        && index > 1);

      // Walks back through earlier-pass index blocks still ahead of the current start; each read
      // loads their records too, and lastBlock ends at the lowest one found, bounding the scan
      // below.
      if (search) {
        lastBlock = header.blockCount;
        index = fold.prevBlock;

        while (index > 1 && index < cosscacheHeader.blockCount
          && index >= header.startBlock) {
          ((Buffer) indexBuffer).position(0);
          if (channel.read(indexBuffer,
            (long) index << BLOCK_SHIFT) < indexBuffer.capacity()) {
            break;
          }
          ((Buffer) indexBuffer).position(0);
          hold = readIndexHeader(indexBuffer);
          if (hold == null) {
            break;
          }
          lastBlock = index;
          index = hold.prevBlock;
        }
      }

      // With no search bound, the scan runs to the end of the file, rounded up to whole blocks.
      if (lastBlock == 0) {
        lastBlock = (int) ((channel.size() + BLOCK_SIZE - 1) / BLOCK_SIZE);
      }

      // Nothing was written after the last index block, so no scan is needed.
      if (lastBlock <= header.startBlock) {
        return null;
      }

      Ulog.d(TAG, "recover data index: start: " + header.startBlock + " end: "
        + lastBlock);
      final ByteBuffer bytes = bufferPool.acquire();
      final Vector<IndexEntry> vector = new Vector<IndexEntry>(63);
      // Scans entry headers block by block from the reserved slot, recovering entries the
      // persisted index blocks do not list.
      for (index = header.startBlock; index < lastBlock;) {
        ((Buffer) entryBuffer).position(0);
        channel.read(entryBuffer, (long) index << BLOCK_SHIFT);
        ((Buffer) entryBuffer).position(0);
        final EntryHeader pos = EntryHeader.readHeader(entryBuffer);
        // Bytes that are not an entry header advance the scan by one block only.
        if (pos == null || pos.keyLength == 0 || pos.magic != COSS_ENTRY_MAGIC) {
          index++;
          continue;
        }
        final ByteBuffer wrap = ByteBuffer.wrap(bytes.array(), 0, pos.keyLength);
        if (channel.read(wrap, ((long) index << BLOCK_SHIFT)
          + EntryHeader.HEADER_SIZE) == pos.keyLength) {
          ((Buffer) wrap).position(0);
          EntryHeader.readKey(wrap, pos.keyLength, pos);

          final IndexEntry entry = EntryHeader.toIndexEntry(pos, index);
          // Current-generation entries return to init for re-buffering; older ones are indexed
          // only when their slot is still empty.
          if (pos.generation == header.generation) {
            vector.add(entry);
          } else {
            putIndexEntry(entry, false, null);
          }
        }

        // Entry length in blocks, rounded up: a 10-byte key, 300-byte value and no description
        // give (10 + 25 + 300 + 127) / 128 = 3.
        int newBlock = (pos.keyLength + EntryHeader.HEADER_SIZE
          + pos.valueLength + pos.descriptionLength + BLOCK_SIZE - 1)
          / BLOCK_SIZE;
        index += newBlock;

        // The write position follows the last current-generation entry found.
        if (pos.generation == header.generation) {
          header.writeBlock = index;
        }
      }
      bufferPool.release(bytes);
      return vector;

    } catch (final IOException e) {
      Ulog.e(TAG, "load file failed: " + e.getMessage());
      resetFile();
      return null;
    }
  }

  // empties the file and writes a fresh cache header and first index block
  private void resetFile() {
    // Failures are logged; the header is then written only if the file really is empty.
    try {
      channel.truncate(0);
    } catch (final IOException e) {
      Ulog.e(TAG, "clean file failed: on load file " + e.getMessage());
    }
    try {
      if (channel.size() == 0) {
        ((Buffer) indexBuffer).position(0);
        CacheHeader.writeHeader(indexBuffer, header);
        ((Buffer) indexBuffer).position(IndexBlockHeader.getIndexOffset());
        final IndexBlockHeader iheader = new IndexBlockHeader();
        // A next link of 1 makes loadEntries stop its walk at once, since it breaks on any link
        // below 2.
        iheader.nextBlock = 1;
        iheader.count = 0;
        iheader.generation = 0;
        iheader.prevBlock = 0;
        IndexBlockHeader.writeHeader(indexBuffer, iheader);
        // Writes 150 bytes at the channel position, which truncation left at 0: the cache header
        // in block 0 and the index block header at the start of block 1.
        channel.write(ByteBuffer.wrap(indexBuffer.array(), 0, indexBuffer.position()));
      }
    } catch (final IOException e) {
      Ulog.e(TAG, "write coss header failed: " + e.getMessage());
    }
  }

  /**
   * Returns null for a wrong marker or a record count that would not fit 1408 bytes; each record
   * read is put into index, replacing any in its slot.
   */
  private IndexBlockHeader readIndexHeader(final ByteBuffer indexBuffer) {
    IndexBlockHeader cosscacheFiledata = new IndexBlockHeader();
    cosscacheFiledata.magic = indexBuffer.getInt();
    if (cosscacheFiledata.magic != MAGIC) {
      cosscacheFiledata = null;
    } else {
      cosscacheFiledata.generation = indexBuffer.get();
      cosscacheFiledata.count = indexBuffer.get();
      cosscacheFiledata.prevBlock = indexBuffer.getInt();
      cosscacheFiledata.nextBlock = indexBuffer.getInt();
      cosscacheFiledata.reserved = indexBuffer.getLong();
    }
    // (count + 1) * 22 caps count at 63: 64 records would need 1,430 bytes.
    if (cosscacheFiledata == null
      || ((cosscacheFiledata.count + 1) * IndexEntry.INDEX_ENTRY_SIZE > INDEX_LEN)) {
      return null;
    }
    for (int i = 0; i < cosscacheFiledata.count; ++i) {
      final IndexEntry ret;
      if (indexBuffer == null) {
        ret = null;
      } else {
        ret = new IndexEntry();
        ret.block = indexBuffer.getInt();
        ret.generation = indexBuffer.get();
        ret.hits = indexBuffer.get();
        ret.hashCode = indexBuffer.getInt();
        ret.size = indexBuffer.getInt();
        ret.slot = indexBuffer.getInt();
        ret.flags = indexBuffer.getInt();
      }
      putIndexEntry(ret, true, cosscacheFiledata);
    }
    return cosscacheFiledata;
  }

  /**
   * Skips records with hash 0, a block beyond the file, or a generation differing from their index
   * block's; replace false keeps an existing record in the slot.
   */
  private void putIndexEntry(final IndexEntry cossIndexEntry,
                             final boolean replace, final IndexBlockHeader indexBlockHeader) {
    if (cossIndexEntry == null || cossIndexEntry.hashCode == 0) {
      Ulog.e(TAG, "err hashcode 0: on load file");
      return;
    } else if (cossIndexEntry.block >= header.blockCount
      || (indexBlockHeader != null && cossIndexEntry.generation != indexBlockHeader.generation)) {
      Ulog.e(TAG, "err object: on load file");
      return;
    } else if (cossIndexEntry.size != 0) {
      usedBytes += cossIndexEntry.size;
      ++itemCount;
    }
    SparseArray<IndexEntry> set = index.get(cossIndexEntry.hashCode);
    if (set == null) {
      set = new SparseArray<IndexEntry>(1);
      index.put(cossIndexEntry.hashCode, set);
    }
    if (set.get(cossIndexEntry.slot) == null || replace) {
      set.put(cossIndexEntry.slot, cossIndexEntry);
    }
  }

  /**
   * Returns null on any miss, read error, stale record or hash collision; a hit carries the stored
   * value in key and the description in value.
   */
  public final CacheItem get(final String key) {
    if (TextUtils.isEmpty(key)) {
      return null;
    }

    CacheItem cossCacheItem = null;
    IndexEntry entry = null;
    boolean put = false;
    boolean drop = false;
    try {
      // Only the read lock is held, so several gets may run together and share nothing but pooled
      // buffers.
      rwLock.readLock().lock();
      if (failed) {
        return null;
      } else if (!file.exists()) {
        return null;
      } else {

        // timing probe, result unused
        System.nanoTime();
        final int hash = key.hashCode();
        final SparseArray<IndexEntry> set = index.get(hash);
        if (set == null) {
          return null;
        } else if (set.size() == 0) {
          return null;
        }
        // Only slot 0 is consulted, matching the slot put writes.
        entry = set.get(0);
        if (entry == null) {
          return null;
        } else {
          // A stale record may point at overwritten blocks, so its data is never read.
          if (isStale(entry)) {
            // Stale entries are dropped lazily under the write lock once the read lock is released.
            drop = true;
          } else {
            final int block = entry.block;
            final ByteBuffer buffer = bufferPool.acquire();

            // The 25-byte header goes in the last bytes of the pooled buffer, from position 999,
            // leaving the front free for the key.
            try {
              ((Buffer) buffer).position(BUFFER_LEN - EntryHeader.HEADER_SIZE);
              if (channel.read(buffer, block << BLOCK_SHIFT) != EntryHeader.HEADER_SIZE) {
                Ulog.w(TAG, "read cache header failed");
                return null;
              }
              ((Buffer) buffer).position(BUFFER_LEN - EntryHeader.HEADER_SIZE);
              final EntryHeader cosscacheEntryHeader = EntryHeader.readHeader(buffer);
              // Rejects a header whose key length differs from this key's byte length or whose
              // sizes exceed the limits, before any variable-length read.
              if (cosscacheEntryHeader == null
                || cosscacheEntryHeader.keyLength != key.getBytes().length
                || cosscacheEntryHeader.valueLength
                  + cosscacheEntryHeader.descriptionLength > MAX_VALUE_LEN
                || cosscacheEntryHeader.keyLength > MAX_KEY_LEN) {
                Ulog.w(TAG, "err cache data");
                return null;
              }
              int keylen = channel.read(ByteBuffer.wrap(buffer.array(), 0,
                cosscacheEntryHeader.keyLength), (block << BLOCK_SHIFT) + EntryHeader.HEADER_SIZE);
              if (cosscacheEntryHeader.keyLength != keylen) {
                Ulog.w(TAG, "read cache key err");
                return null;
              }
              // Decodes the key bytes just read into the front of the buffer.
              EntryHeader.readKey(buffer, cosscacheEntryHeader.keyLength,
                cosscacheEntryHeader);
              // Equal hash codes do not mean equal keys, so the stored key is compared.
              if (!key.equals(cosscacheEntryHeader.key)) {
                Ulog.w(TAG, "hash Conflict");
                return null;
              }
              // The value is read into a fresh buffer sized from the header, right after the key.
              final ByteBuffer keybuffer = ByteBuffer
                .allocate(cosscacheEntryHeader.valueLength);
              if (channel.read(
                keybuffer,
                (block << BLOCK_SHIFT) + EntryHeader.HEADER_SIZE
                  + cosscacheEntryHeader.keyLength) != cosscacheEntryHeader.valueLength) {
                Ulog.w(TAG, "read data failed");
                return null;
              }
              final ByteBuffer valbuffer = ByteBuffer
                .allocate(cosscacheEntryHeader.descriptionLength);
              if (channel.read(
                valbuffer,
                (block << BLOCK_SHIFT) + EntryHeader.HEADER_SIZE
                  + cosscacheEntryHeader.keyLength
                  + cosscacheEntryHeader.valueLength) != cosscacheEntryHeader.descriptionLength) {
                Ulog.w(TAG, "read description failed");
                return null;
              }
              // key receives the value bytes and value the description bytes.
              cossCacheItem = new CacheItem();
              cossCacheItem.key = keybuffer.array();
              cossCacheItem.value = valbuffer.array();

              // A record loaded from an index block has hits 0, so the count stored in the entry
              // header seeds it.
              if (entry.hits == 0) {
                entry.hits = cosscacheEntryHeader.hits;
              }
              if (entry.hits < 255) {
                entry.hits = (byte) (entry.hits + 1);
              }
              cossCacheItem.hits = entry.hits;
              // Writes the count back only on every third hit up to 30 (3, 6 ... 30), limiting
              // in-place header rewrites.
              if (!writesDisabled && entry.hits % 3 == 0 && entry.hits <= MAX_REF_HITS) {

                cosscacheEntryHeader.hits = entry.hits;
                ((Buffer) buffer).position(BUFFER_LEN - EntryHeader.HEADER_SIZE);
                EntryHeader.writeHeader(buffer, cosscacheEntryHeader);
                ((Buffer) buffer).position(BUFFER_LEN - EntryHeader.HEADER_SIZE);
                channel.write(buffer, (long) entry.block << BLOCK_SHIFT);

              }

            } catch (final IOException e) {
              Ulog.e(TAG, "read cache failed: " + e.getMessage());
              return null;
            } finally {
              bufferPool.release(buffer);
            }
          }
          return cossCacheItem;
        }
      }
    } finally {
      // a hit that is about to be overwritten is written again at the write position
      if (entry != null && shouldPromote(entry) && cossCacheItem != null) {
        put = true;
      } else if (listener != null && cossCacheItem != null) {
        System.nanoTime();
      }
      // Released before dropStale or put, since the write lock cannot be taken while this thread
      // holds the read lock.
      rwLock.readLock().unlock();
      if (drop) {
        dropStale(key.hashCode(), entry);
      }
      if (put) {
        // Writes the entry again at the write position; isFromGet true skips the time stamp put
        // takes for listener.
        put(key, cossCacheItem.key, cossCacheItem.value, true);
        try {
          rwLock.readLock().lock();
          if (listener != null && cossCacheItem != null) {
            System.nanoTime();
          }
        } finally {
          rwLock.readLock().unlock();
        }
      }
    }
  }

  /**
   * Between releasing the read lock and taking the write lock another thread may have replaced the
   * record, so it is removed only if the same object is still in slot 0 and still stale.
   */
  private void dropStale(final int hash, final IndexEntry entry) {
    try {
      rwLock.writeLock().lock();
      final SparseArray<IndexEntry> set = index.get(hash);
      if (set != null && set.get(0) == entry && isStale(entry)) {
        set.remove(0);
        if (set.size() == 0) {
          index.remove(hash);
        }
      }
    } finally {
      rwLock.writeLock().unlock();
    }
  }

  /**
   * Set without the lock and never cleared in the shown code.
   */
  public final void disableWrites() {
    writesDisabled = true;
  }

  // true when a frequently hit entry lies close ahead of the write position
  private boolean shouldPromote(final IndexEntry entry) {
    if (writesDisabled) {
      return false;
    }
    int threshold = 0;
    // Distance in blocks the writer must still travel before reaching the entry: blockCount 8192,
    // writeBlock 7000, entry at 500 of the same generation gives 8192 - 7000 + 500 = 1692.
    if (entry.generation == header.generation) {
      threshold = header.blockCount - header.writeBlock + entry.block;
    } else {
      threshold = entry.block - header.writeBlock;
    }
    if (threshold > compactThreshold) {
      return false;
    }
    // Budget is min(hits / 3, 10) * 50 average entries: 9 hits and an average of 2,000 bytes give
    // 300,000; 2,000 blocks ahead is 256,000 bytes, so it is promoted if under a quarter of the
    // blocks.
    return (threshold << BLOCK_SHIFT) < (int) ((entry.hits / 3 > 10 ? 10 : entry.hits / 3)
      * 5 * 10 * ((float) usedBytes / itemCount));
  }

  /**
   * Returns false for a null key or a failed cache and true when the key is not indexed.
   */
  public final boolean remove(final String key) {
    boolean result = false;
    if (key != null) {
      try {
        rwLock.writeLock().lock();
        if (failed) {
          return false;
        }
        ensureOpen();
        System.nanoTime();
        final int hash = key.hashCode();
        final SparseArray<IndexEntry> set = index.get(hash);
        if (set == null) {
          result = true;
        } else {
          final IndexEntry entry = set.get(0);
          if (entry == null) {
            result = true;
          } else {
            // A size of 0 marks a removal: isStale treats it as stale and putIndexEntry adds
            // nothing to the totals.
            entry.size = 0;
            entry.generation = header.generation;
            // Queues the removal record so the next index block persists it; the same object stays
            // in index.
            result = appendIndexEntry(entry);
            if (result && listener != null) {
              System.nanoTime();
            }
          }
        }
      } finally {
        rwLock.writeLock().unlock();
      }
    }
    return result;
  }

  /**
   * Returns false for an empty key or an empty or null value, or when the sizes exceed the limits.
   */
  public final boolean put(final String key, final byte[] value,
                           final byte[] description) {
    return put(key, value, description, false);
  }

  private boolean put(final String key, final byte[] value,
                      final byte[] description, boolean isFromGet) {
    if (TextUtils.isEmpty(key) || value == null || value.length == 0) {
      return false;
    } else {
      short l = 0;
      if (description != null) {
        // The stored description length is a short; descriptions longer than 32767 bytes are
        // refused below.
        l = (short) description.length;
      }
      // The slot is always 0 and the generation is set once the write lock is held.
      final EntryHeader cosscacheEntryHeader = new EntryHeader((byte) 0,
        value.length, l, key, 0);
      if (cosscacheEntryHeader.keyLength > MAX_KEY_LEN
        || value.length + l > MAX_VALUE_LEN || value.length == 0
        || (description != null && description.length > Short.MAX_VALUE)) {
        Ulog.w(TAG, "key need less than 1024byte; "
          + "value need less than 5242880 byte;");
        Ulog.w(TAG, "key is " + key + "value length is " + value.length);
        return false;
      }
      try {
        rwLock.writeLock().lock();
        if (failed) {
          return false;
        }
        ensureOpen();
        System.nanoTime();
        // Blocks needed, rounded up: a 10-byte key and 300-byte value with no description need (10
        // + 25 + 300 + 127) / 128 = 3.
        final int blockCount = (cosscacheEntryHeader.keyLength + EntryHeader.HEADER_SIZE
          + cosscacheEntryHeader.valueLength + l + BLOCK_SIZE - 1) / BLOCK_SIZE;
        if (!file.exists()) {
          return false;
        }
        // Free space on the file's volume in bytes; getAvailableBytes needs API 18, older releases
        // multiply blocks by block size.
        final StatFs fs = new StatFs(file.getAbsolutePath());
        final long freeBlocks = (Build.VERSION.SDK_INT >= 18) ? fs.getAvailableBytes() : ((long) fs
          .getAvailableBlocks() * fs.getBlockSize());
        // When the entry would run past the file's blocks or the volume is short of space,
        // rotateIndexBlock(true) flushes the index and wraps the log to block 1.
        if (header.writeBlock + blockCount > header.blockCount
          || freeBlocks < blockCount << BLOCK_SHIFT) {
          if (!rotateIndexBlock(true)) {
            return false;
          }
        }
        cosscacheEntryHeader.generation = header.generation;
        final IndexEntry entry = EntryHeader.toIndexEntry(
          cosscacheEntryHeader, header.writeBlock);
        // The key's bytes go into a pooled buffer; MAX_KEY_LEN equals BUFFER_LEN, so any accepted
        // key fits.
        final ByteBuffer keybuffer = bufferPool.acquire();
        try {
          ((Buffer) entryBuffer).position(0);
          EntryHeader.writeHeader(entryBuffer, cosscacheEntryHeader);
          ((Buffer) entryBuffer).position(0);
          final ByteBuffer headerbuffer = ByteBuffer.wrap(
            keybuffer.array(), 0, cosscacheEntryHeader.keyLength);
          if (headerbuffer != null) {
            headerbuffer.put(cosscacheEntryHeader.key.getBytes());
          }
          ((Buffer) headerbuffer).position(0);
          // Gathering write of header, key, value and optional description in that order, the
          // layout get and loadEntries read back.
          final ByteBuffer[] buffers;
          if (description != null) {
            buffers = new ByteBuffer[]{entryBuffer, headerbuffer,
              ByteBuffer.wrap(value), ByteBuffer.wrap(description)};
          } else {
            buffers = new ByteBuffer[]{entryBuffer, headerbuffer,
              ByteBuffer.wrap(value)};
          }
          channel.position((long) (header.writeBlock) << BLOCK_SHIFT);
          channel.write(buffers);
          // Advanced before appendIndexEntry so a rotation it triggers sees the end of this entry
          // as the next index block position.
          header.writeBlock += blockCount;
          if (appendIndexEntry(entry)) {
            if (listener != null && !isFromGet) {
              System.nanoTime();
            }
            return true;
          } else {
            // Rolled back when the record cannot be queued, so the next put reuses these blocks.
            header.writeBlock -= blockCount;
            return false;
          }
        } catch (final IOException e) {
          Ulog.e(TAG, "write data failed: " + e.getMessage());
          return false;
        } finally {
          bufferPool.release(keybuffer);
        }

      } finally {
        rwLock.writeLock().unlock();
      }
    }
  }

  /**
   * Answers from the in-memory index alone, without staleness checks or disk reads.
   */
  public final boolean contains(final String key) {
    try {
      rwLock.readLock().lock();
      if (failed) {
        return false;
      }
      final int hash = key.hashCode();
      final SparseArray<IndexEntry> set = index.get(hash);
      if (set == null) {
        return false;
      } else if (set.size() == 0) {
        return false;
      }
      final IndexEntry entry = set.get(0);
      return entry != null;
    } finally {
      rwLock.readLock().unlock();
    }
  }

  /**
   * Decides whether the blocks a record points at can still hold its data.
   */
  private boolean isStale(final IndexEntry entry) {
    // Null records and removal records count as stale.
    if (entry == null || entry.size == 0) {
      return true;
    } else if (entry.generation == header.generation && entry.block < header.writeBlock) {
      return false;
    } else if (entry.generation + 1 == header.generation
      && (entry.block >= header.writeBlock || (entry.block >= header.startBlock) && entry.block < header.startBlock + 11)) {
      // Previous-generation data survives ahead of the writer, or inside the 11 blocks reserved at
      // startBlock, which stay unwritten until the index block is flushed.
      return false;
    } else {
      return true;
    }
  }

  /**
   * Deletes every stale record, and every hash left with no records, from the in-memory index.
   */
  private void compactIndex() {
    final int size = index.size();
    final List<Integer> drops = new ArrayList<Integer>(1024);
    final List<Integer> keys = new ArrayList<Integer>(5);

    // Iterates from the end and defers removals to the lists, so removing does not shift positions
    // still to be visited.
    for (int i = 1; i <= size; ++i) {
      final SparseArray<IndexEntry> set = index.valueAt(size - i);
      final int hash = index.keyAt(size - i);
      final int setSize = set.size();
      for (int j = 1; j <= setSize; ++j) {
        final IndexEntry old = set.valueAt(setSize - j);
        if (isStale(old)) {
          keys.add(old.slot);
        }
      }
      for (final int key : keys) {
        set.remove(key);
      }
      keys.clear();
      if (set.size() == 0) {
        drops.add(hash);
      }
    }
    for (final int hash : drops) {
      index.remove(hash);
    }
  }

  /**
   * Flushes a non-empty index buffer; if the write block has reached the end, or persist is true,
   * also wraps to a new generation. Returns false only if the flush fails.
   */
  private boolean rotateIndexBlock(final boolean persist) {
    boolean ret = false;
    int offset = indexBuffer.position();
    // Runs only when at least one 22-byte record follows the header.
    if (offset >= IndexBlockHeader.INDEX_BLOCK_HEADER_SIZE + IndexEntry.INDEX_ENTRY_SIZE) {
      ((Buffer) indexBuffer).position(0);
      final IndexBlockHeader cosscacheFiledata = new IndexBlockHeader();
      // The next link points where the next index block will be reserved, and the back link at the
      // previous index block, the chain loadEntries walks.
      cosscacheFiledata.nextBlock = header.writeBlock;
      // Record count from the byte offset: 3 records give 22 + 66 = 88, and 88 / 22 - 1 = 3.
      cosscacheFiledata.count = (byte) (offset / IndexEntry.INDEX_ENTRY_SIZE - 1);
      cosscacheFiledata.generation = header.generation;
      cosscacheFiledata.prevBlock = header.prevBlock;
      IndexBlockHeader.writeHeader(indexBuffer, cosscacheFiledata);
      try {
        channel.write(ByteBuffer.wrap(indexBuffer.array(), 0, offset),
          (long) (header.startBlock) << BLOCK_SHIFT);
        // The new reserved slot starts at the current write block and data resumes 11 blocks
        // later.
        header.prevBlock = header.startBlock;
        header.startBlock = header.writeBlock;
        header.writeBlock += IndexBlockHeader.getBlocks();
        ((Buffer) indexBuffer).position(IndexBlockHeader.INDEX_BLOCK_HEADER_SIZE);
      } catch (final IOException e) {
        // The buffer position is restored so the queued records are kept for a later attempt.
        Ulog.e(TAG, "write file info failed: " + e.getMessage());
        ((Buffer) indexBuffer).position(offset);
        return ret;
      }
    }
    if (header.writeBlock < header.blockCount && !persist) {
      return true;
    }
    // wrap around: start a new generation at the beginning of the file
    compactIndex();
    final ByteBuffer buffer = bufferPool.acquire();
    header.startBlock = 1;
    header.writeBlock = header.startBlock + IndexBlockHeader.getBlocks();
    header.generation++;
    CacheHeader.writeHeader(buffer, header);
    ((Buffer) buffer).position(IndexBlockHeader.getIndexOffset());
    final IndexBlockHeader iheader = new IndexBlockHeader();
    iheader.nextBlock = 1;
    iheader.count = 0;
    iheader.generation = header.generation;
    // The back link keeps the last index block of the ending pass so loadEntries can search back
    // through surviving index blocks.
    iheader.prevBlock = header.prevBlock;

    IndexBlockHeader.writeHeader(buffer, iheader);
    // Write failures here are only logged; the in-memory header already describes the new
    // generation.
    try {
      channel.write(ByteBuffer.wrap(buffer.array(), 0, buffer.position()), 0);
    } catch (final IOException e) {
      Ulog.e(TAG, "write file info failed: " + e.getMessage());
    }
    bufferPool.release(buffer);
    return true;
  }

  /**
   * Serializes the record into indexBuffer and indexes it. When the buffer has no room left it
   * triggers a rotation; if that fails the record is dropped and false is returned.
   */
  private boolean appendIndexEntry(final IndexEntry cossIndexEntry) {
    boolean ret = false;
    final int offset = indexBuffer.position();
    final ByteBuffer buffer = indexBuffer;
    if (cossIndexEntry != null && buffer != null) {
      buffer.putInt(cossIndexEntry.block);
      buffer.put(cossIndexEntry.generation);
      // The hit count is not persisted in index records; get reseeds it from the entry header.
      buffer.put((byte) 0);
      buffer.putInt(cossIndexEntry.hashCode);
      buffer.putInt(cossIndexEntry.size);
      buffer.putInt(cossIndexEntry.slot);
      buffer.putInt(cossIndexEntry.flags);
    }

    // After the 63rd record the position is 1408, so no further record fits and the block is
    // flushed.
    if (indexBuffer.position() + IndexEntry.INDEX_ENTRY_SIZE > indexBuffer.capacity()
      && !rotateIndexBlock(false)) {
      ((Buffer) indexBuffer).position(offset);
    } else {
      putIndexEntry(cossIndexEntry, true, null);
      ret = true;
    }
    return ret;
  }

  /**
   * Called under the write lock by put and remove; a deleted file is re-created and reloaded at
   * its current block count, and a closed channel is reopened.
   */
  private void ensureOpen() {
    if (!file.exists()) {
      Ulog.w(TAG, "CossCache: " + path + " has been delete & recovering");
      try {
        if (lock != null) {
          lock.release();
        }
        if (raf != null) {
          raf.close();
        }
        if (channel != null) {
          channel.close();
        }
      } catch (IOException e) {
        Ulog.e(TAG, "close file failed : on delete event: " + e.getMessage());
      }
      // If re-initialising fails the instance is marked failed and unregistered.
      if (!init(path, header.blockCount << BLOCK_SHIFT)) {
        Ulog.w(TAG, "reinit failed : on delete event");
        closeAllDiskCache();
      }

    } else if (!channel.isOpen()) {
      try {
        raf = new RandomAccessFile(this.file.getAbsolutePath(), "rw");
        channel = raf.getChannel();
      } catch (final Exception e) {
        Ulog.e(TAG, "reopen file failed: " + e.getMessage());
      }
    }
  }

  /**
   * Unregisters the instance and makes every later operation fail.
   */
  private void closeAllDiskCache() {
    synchronized (DiskCache.class) {
      instances.remove(path);
      try {
        rwLock.writeLock().lock();
        failed = true;
        // Flushes queued index records before the channel is closed.
        rotateIndexBlock(false);
        try {
          if (lock != null) {
            lock.release();
          }
          if (raf != null) {
            raf.close();
          }
          if (channel != null) {
            channel.close();
          }
        } catch (IOException e) {
          Ulog.e(TAG, "close file failed : on close cosscache :" + e.getMessage());
        }

        index.clear();
        bufferPool.clear();

      } finally {
        rwLock.writeLock().unlock();
      }
    }
  }

  /**
   * Only the first four fields are serialized, in 13 bytes at the start of block 0.
   */
  static final class CacheHeader {

    private int magic = COSS_HEADER_MAGIC;
    private int blockCount;
    private byte generation;
    private int blockSize;
    private int startBlock;
    private int prevBlock;
    private int writeBlock;

    /**
     * Writes at the buffer's current position; callers place it at position 0 of block 0.
     */
    public static void writeHeader(final ByteBuffer buffer,
                                   final CacheHeader cosscacheHeader) {
      if (cosscacheHeader == null || buffer == null) {
      } else {
        buffer.putInt(cosscacheHeader.magic);
        buffer.putInt(cosscacheHeader.blockCount);
        buffer.put(cosscacheHeader.generation);
        buffer.putInt(cosscacheHeader.blockSize);
      }
    }

    public static CacheHeader readHeader(final ByteBuffer buffer) {
      final CacheHeader ret;
      if (buffer == null) {
        ret = null;
      } else {
        ret = new CacheHeader();
        ret.magic = buffer.getInt();
        ret.blockCount = buffer.getInt();
        ret.generation = buffer.get();
        ret.blockSize = buffer.getInt();
      }
      return ret;
    }

    /**
     * prevBlock and magic are not copied.
     */
    public static void copyHeader(final CacheHeader from, final CacheHeader to) {
      to.startBlock = from.startBlock;
      to.blockCount = from.blockCount;
      to.writeBlock = from.writeBlock;
      to.generation = from.generation;
      to.blockSize = from.blockSize;
    }

  }

  /**
   * Serialized as 22 bytes: marker, generation, count, back link, next link and 8 reserved bytes,
   * the order readIndexHeader reads.
   */
  static final class IndexBlockHeader {
    public static final int INDEX_BLOCK_HEADER_SIZE = 22;
    public int magic = MAGIC;
    public byte generation;
    public byte count;
    public long reserved = 0;
    public int nextBlock;
    public int prevBlock;

    public static void writeHeader(final ByteBuffer buffer,
                                   final IndexBlockHeader cosscacheFiledata) {
      if (buffer == null) {
      } else {
        buffer.putInt(cosscacheFiledata.magic);
        buffer.put(cosscacheFiledata.generation);
        buffer.put(cosscacheFiledata.count);
        buffer.putInt(cosscacheFiledata.prevBlock);
        buffer.putInt(cosscacheFiledata.nextBlock);
        buffer.putLong(cosscacheFiledata.reserved);
      }
    }

    /**
     * The first index block starts at byte 128, block 1.
     */
    public static int getIndexOffset() {
      return BLOCK_SIZE;
    }

    /**
     * 1408 / 128 = 11 blocks reserved per index block.
     */
    public static int getBlocks() {
      return INDEX_LEN / BLOCK_SIZE;
    }

  }

  /**
   * Serialized as 25 bytes before each entry's key, value and description.
   */
  static final class EntryHeader {
    static final int HEADER_SIZE = 25;
    public int                magic = COSS_ENTRY_MAGIC;
    public byte               generation;
    public int                valueLength;
    public short              descriptionLength;
    private int               slot;
    public String             key;
    public short              keyLength;
    public byte               hits;
    private byte              flagsExtra;
    private short             reserved2;
    private int               reserved3;

    /**
     * keyLength is the byte length in the default charset, which readKey also uses to decode.
     */
    public EntryHeader(final byte generation, final int valueLength,
                       final short descriptionLength, final String key, final int slot) {
      this.key = key;
      if (this.key != null) {
        this.keyLength = (short) key.getBytes().length;
      }
      this.generation = generation;
      this.valueLength = valueLength;
      this.descriptionLength = descriptionLength;
      this.slot = slot;
    }

    /**
     * key must be set first, because the record's hash comes from key.hashCode(); size is value
     * plus description bytes.
     */
    public static IndexEntry toIndexEntry(final EntryHeader cosscacheEntryHeader,
                                          final int block) {
      final IndexEntry ret;
      if (cosscacheEntryHeader == null) {
        ret = null;
      } else {
        ret = new IndexEntry();
        ret.size = cosscacheEntryHeader.valueLength
          + cosscacheEntryHeader.descriptionLength;
        ret.generation = cosscacheEntryHeader.generation;
        ret.hashCode = cosscacheEntryHeader.key.hashCode();
        ret.hits = cosscacheEntryHeader.hits;
        ret.block = block;
        ret.slot = cosscacheEntryHeader.slot;
      }
      return ret;
    }

    /**
     * Field order must match readHeader, since both sides assume this fixed 25-byte layout.
     */
    public static void writeHeader(final ByteBuffer buffer,
                                   final EntryHeader cosscacheEntryHeader) {
      if (cosscacheEntryHeader == null || buffer == null) {

      } else {
        buffer.putInt(cosscacheEntryHeader.magic);
        buffer.put(cosscacheEntryHeader.generation);
        buffer.putInt(cosscacheEntryHeader.valueLength);
        buffer.putShort(cosscacheEntryHeader.descriptionLength);
        buffer.putInt(cosscacheEntryHeader.slot);
        buffer.putShort(cosscacheEntryHeader.keyLength);
        buffer.put(cosscacheEntryHeader.hits);
        buffer.put(cosscacheEntryHeader.flagsExtra);
        buffer.putShort(cosscacheEntryHeader.reserved2);
        buffer.putInt(cosscacheEntryHeader.reserved3);
      }
    }

    public static EntryHeader readHeader(final ByteBuffer buffer) {
      // Returns null for a null buffer or a wrong marker; the marker's 4 bytes are consumed in
      // both cases.
      EntryHeader ret = null;
      if (buffer == null) {
      } else if (buffer.getInt() != COSS_ENTRY_MAGIC) {
      } else {
        final byte tmpgen = buffer.get();
        final int tmpval_len = buffer.getInt();
        final short tmpdescr_size = buffer.getShort();
        final int tmpslot = buffer.getInt();
        ret = new EntryHeader(tmpgen, tmpval_len, tmpdescr_size, null, tmpslot);
        ret.keyLength = buffer.getShort();
        ret.hits = buffer.get();
        ret.flagsExtra = buffer.get();
        ret.reserved2 = buffer.getShort();
        ret.reserved3 = buffer.getInt();
      }
      return ret;
    }

    /**
     * Decodes the first num bytes of the buffer's backing array, whatever its position.
     */
    public static void readKey(final ByteBuffer buffer, final int num,
                               final EntryHeader cossCacheEntryHeader) {
      if (cossCacheEntryHeader != null) {
        cossCacheEntryHeader.key = new String(buffer.array(), 0, num);
      }
    }
  }

  /**
   * In-memory and on-disk index record; appendIndexEntry writes it as 22 bytes.
   */
  static final class IndexEntry {
    public static final int INDEX_ENTRY_SIZE = 22;

    public int              block;
    public byte             generation;
    public byte             hits;
    public int              hashCode;
    public int              size;
    /**
     * Always 0 for records created by put.
     */
    public int              slot;
    public int              flags           = 0;
  }

  /**
   * get fills key with the stored value bytes and value with the description bytes.
   */
  public final static class CacheItem {

    public byte[] key;
    public byte[] value;
    public byte   hits;

    public static boolean isNullOrEmpty(final String str) {
      return !(str != null && str.length() > 0);
    }

    /**
     * Same 31-multiplier sum as String.hashCode: "ab" gives 97 * 31 + 98 = 3105.
     */
    public static int javaHash(final String javaStr) {
      int abS = 0;
      if (javaStr.length() > 0) {
        final char[] val = javaStr.toCharArray();
        for (int i = 0; i < val.length; ++i) {
          abS = abS * 31 + val[i];
        }
      }
      return abS;
    }
  }

  /**
   * Closes the handles of an open cache whose file is deleted from the watched directory.
   */
  final class DirWatcher extends FileObserver {
    private String dir;

    public DirWatcher(String path) {

      super(path, FileObserver.DELETE);
      dir = path;

    }

    @Override
    public final void onEvent(int event, String path) {

      // Masks off flag bits outside the event set so the switch matches plain DELETE.
      event &= FileObserver.ALL_EVENTS;
      switch (event) {
      case FileObserver.DELETE: {
        String p = new File(dir, path).getAbsolutePath();
        // Matches only a cache opened under the absolute path built here.
        DiskCache cache = instances.get(p);
        if (cache != null) {
          try {
            cache.rwLock.writeLock().lock();
            Ulog.w(TAG, "CossCache: " + cache.file.toString() + " has been delete & now close the handle");
            try {
              if (cache.lock != null) {
                cache.lock.release();
              }
              if (cache.raf != null) {
                cache.raf.close();
              }
              if (cache.channel != null) {
                cache.channel.close();
              }
            } catch (IOException e) {
              e.printStackTrace();
            }

          } finally {
            cache.rwLock.writeLock().unlock();
          }

        }
        break;
      }

      }

    }
  }

  /**
   * LIFO stack of 1024-byte buffers shared by concurrent readers, hence the synchronization on the
   * list.
   */
  static final class BufferPool {
    private List<ByteBuffer> pool = new ArrayList<ByteBuffer>();

    public final ByteBuffer acquire() {
      synchronized (pool) {
        final int cnt = pool.size();
        final ByteBuffer ret;
        if (cnt > 0) {
          // Reuses the most recently released buffer and resets its position.
          ret = pool.get(cnt - 1);
          pool.remove(cnt - 1);
          ((Buffer) ret).position(0);
        } else {
          ret = ByteBuffer.allocate(BUFFER_LEN);
        }
        return ret;
      }
    }

    public final void release(final ByteBuffer o) {
      if (o == null) {
        return;
      }
      synchronized (pool) {
        // Buffers beyond 5 are simply not kept.
        if (pool.size() < BUFFER_CNT) {
          pool.add(o);
        }
      }
    }

    public final void clear() {
      synchronized (pool) {
        pool.clear();
      }
    }

  }

}
