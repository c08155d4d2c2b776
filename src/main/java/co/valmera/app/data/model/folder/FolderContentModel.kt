package co.valmera.app.data.model.folder

/**
 * A folder's content summary: how many folders and files it holds.
 */
class FolderContentModel {
    /**
     * Starts as an empty folder, with both counts 0.
     */
    var multilevelFolder: MultilevelFolder = MultilevelFolder()

    class MultilevelFolder {
        var foldersCount: Int = 0
        var attachmentsCount: Int = 0
    }
}
