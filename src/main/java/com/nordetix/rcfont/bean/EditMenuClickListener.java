package com.nordetix.rcfont.bean;

/**
 * The editor's answers to its menu panels (EditMenuFragment, Font1EditMenuFragment) and to the
 * font cells of FontTextStickerAdapter.
 */
public interface EditMenuClickListener {
    /**
     * The "more fonts" cell: opens the font store.
     */
    void onDownloadMore();

    /**
     * A font cell: adds a text in that font. configPath is the font pack's config file.
     */
    void onAddText(String configPath);

    void onOpenAlbum();

    void onOpenCamera();

    /**
     * Opens the background (material) panel.
     */
    void onPopImgMenu();

    /**
     * Opens the text (font list) panel.
     */
    void onPopTextMenu();
}
