package storage

/**
 * Declares an empty class with a no-argument constructor and no members.
 */
class StorageHelper()
