/*
 * Loads the Album/Album.plist asset from an Android Context once, keeps the parsed root
 * dictionary, and exposes its entries through typed getters. Scalar getters look up a key in that
 * root on every call and return its string value. Collection getters wrap a plist array in a Guava
 * transformed view that builds Photo, Disk, Song or Special objects from each element dictionary
 * on access, and each Song holds its own Photo view in turn. The nested classes read their fields
 * from one dictionary when constructed and render them in toString as JSON-like text.
 */
package com.lanvorio;

import android.content.Context;
import android.text.TextUtils;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.longevitysoft.android.xml.plist.PListXMLHandler;
import com.longevitysoft.android.xml.plist.PListXMLParser;
import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PListObject;
import com.longevitysoft.android.xml.plist.domain.PListObjectType;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;

/**
 * Parses the config file Album.plist
 */
public class Album {
    private static final String ALBUM_ID        = "AlbumId";
    private static final String ALBUM_LINK      = "AlbumLink";
    private static final String ALBUM_PHOTOS    = "AlbumPhotos";
    private static final String AUTHOR_COVER    = "AuthorCover";
    private static final String AUTHOR_TITLE    = "AuthorTitle";
    private static final String COVER           = "Cover";
    private static final String DISCOGRAPHY     = "Discography";
    private static final String DISK            = "Disk";
    private static final String HAS_SONG_TEXT   = "hasSongText";
    private static final String LANG            = "Lang";
    private static final String SONGS           = "Songs";
    private static final String SPECIAL         = "Special";
    private static final String TITLE           = "Title";

    /**
     * Root dictionary of the parsed file. Every getter reads from it, so the object holds no other
     * state and never re-reads the asset.
     */
    private final Dict mRootElement;

    /**
     * The stream is opened, parsed to completion and closed before the constructor returns.
     * IOException escapes when the asset cannot be opened or closed.
     */
    public Album(final Context context) throws IOException {
        InputStream is = null;
        try {
            is = context.getAssets().open("Album/Album.plist");

            final PListXMLParser parser = new PListXMLParser();
            final PListXMLHandler handler = new PListXMLHandler();

            parser.setHandler(handler);
            parser.parse(is);

            // The cast requires the plist's top-level element to be a dictionary. Any other root
            // type fails here with ClassCastException, and the finally block still closes the
            // stream.
            this.mRootElement = (Dict) handler.getPlist().getRootElement();
        } finally {
            // is stays null only when open itself threw, so this check keeps close from replacing
            // that exception with a NullPointerException.
            if (is != null) {
                is.close();
            }
        }
    }

    public String getAlbumId() {
        return this.mRootElement.getConfiguration(ALBUM_ID).getValue();
    }

    public String getAlbumLink() {
        return this.mRootElement.getConfiguration(ALBUM_LINK).getValue();
    }

    /**
     * Collections2.transform returns a lazy live view, so apply runs again on each iteration or
     * element access. Callers who iterate twice get new Photo instances each time. Each array
     * element must be a Dict, or the cast fails during iteration rather than at this call.
     */
    public Collection<Photo> getAlbumPhotos() {
        return Collections2.transform(this.mRootElement.getConfigurationArray(ALBUM_PHOTOS),
                new Function<PListObject, Photo>() {
                    @Override
                    public Photo apply(final PListObject plistObject) {
                        return new Photo((Dict) plistObject);
                    }
                });
    }

    public String getAuthorCover() {
        return this.mRootElement.getConfiguration(AUTHOR_COVER).getValue();
    }

    public String getAuthorTitle() {
        return this.mRootElement.getConfiguration(AUTHOR_TITLE).getValue();
    }

    public String getCover() {
        return this.mRootElement.getConfiguration(COVER).getValue();
    }

    /**
     * Same lazy pattern as getAlbumPhotos: a Disk is built per element whenever the view is read,
     * so any failure in the Disk constructor surfaces at read time rather than here.
     */
    public Collection<Disk> getDiscography() {
        return Collections2.transform(mRootElement.getConfigurationArray(DISCOGRAPHY),
                new Function<PListObject, Disk>() {
                    @Override
                    public Disk apply(final PListObject plistObject) {
                        return new Disk((Dict) plistObject);
                    }
                });
    }

    public String getDisk() {
        return mRootElement.getConfiguration(DISK).getValue();
    }

    public String getLang() {
        return mRootElement.getConfiguration(LANG).getValue();
    }

    public Collection<Song> getSongs() {
        return Collections2.transform(mRootElement.getConfigurationArray(SONGS),
                new Function<PListObject, Song>() {
                    @Override
                    public Song apply(final PListObject plistObject) {
                        return new Song((Dict) plistObject);
                    }
                });
    }

    /**
     * Special elements are built lazily the same way, and each construction also creates its own
     * lazy resources view.
     */
    public Collection<Special> getSpecial() {
        return Collections2.transform(this.mRootElement.getConfigurationArray(SPECIAL),
                new Function<PListObject, Special>() {
            @Override
            public Special apply(final PListObject plistObject) {
                return new Special((Dict) plistObject);
            }
        });
    }

    public String getTitle() {
        return this.mRootElement.getConfiguration(TITLE).getValue();
    }

    /**
     * True only when the stored object's type is TRUE. A FALSE entry or any other type yields
     * false.
     */
    public boolean hasSongText() {
        return this.mRootElement.getConfigurationObject(HAS_SONG_TEXT).getType() == PListObjectType.TRUE;
    }

    /**
     * Holds the image and title strings of one photo dictionary, read once in the constructor.
     */
    public static class Photo {
        public final String image;
        public final String title;

        private static final String IMAGE = "image";
        /**
         * Lower-case key that shadows Album.TITLE ("Title") inside Photo, so photo entries and the
         * album root use differently cased keys.
         */
        private static final String TITLE = "title";

        public Photo(final Dict dict) {
            this.image = dict.getConfiguration(IMAGE).getValue();
            this.title = dict.getConfiguration(TITLE).getValue();
        }

        @Override
        public String toString() {
            // For image "a.jpg" and title "Cover" this yields { "image": "a.jpg", "title": "Cover"
            // }.
            return String.format("{ \"%s\": \"%s\", \"%s\": \"%s\" }", IMAGE, this.image, TITLE, this.title);
        }

    }

    public static class Special {
        public final String id;
        public final String image;
        public final String title;
        public final String data;
        public final Collection<String> resources;

        private static final String ID          = "id";
        private static final String IMAGE       = "image";
        private static final String TITLE       = "title";
        private static final String DATA        = "data";
        private static final String RESOURCES   = "resources";

        /**
         * data and id use the WithDefault lookup with a freshly created plist String as fallback,
         * and resources falls back to a new Array. image and title use the plain lookup.
         */
        public Special(final Dict dict) {
            this.data = dict.getConfigurationWithDefault(DATA,
                    new com.longevitysoft.android.xml.plist.domain.String()).getValue();
            this.id = dict.getConfigurationWithDefault(ID,
                    new com.longevitysoft.android.xml.plist.domain.String()).getValue();
            this.image = dict.getConfiguration(IMAGE).getValue();
            // resources is also a lazy view. Each element is cast to the plist String type when
            // read, so a non-string entry fails at that point rather than at construction.
            this.resources = Collections2.transform(
                    dict.getConfigurationArrayWithDefault(RESOURCES, new Array()),
                    new Function<PListObject, String>() {
                        @Override
                        public String apply(final PListObject plistObject) {
                            return ((com.longevitysoft.android.xml.plist.domain.String) plistObject).getValue();
                        }
                    });
            this.title = dict.getConfiguration(TITLE).getValue();
        }

        @Override
        public String toString() {
            // The resources slot has no quotes in the pattern because the conditional builds the
            // whole array literal. No items gives [], and items r1 and r2 give ["r1", "r2"]
            // through TextUtils.join with a quote-comma-space-quote separator.
            return String.format("{ \"%s\": \"%s\", \"%s\": \"%s\", \"%s\": \"%s\", \"%s\": %s, \"%s\": \"%s\" }",
                    DATA, this.data,
                    ID, this.id,
                    IMAGE, this.image,
                    RESOURCES, this.resources.size() == 0 ? "[]" : "[\"" + TextUtils.join("\", \"", this.resources) + "\"]",
                    TITLE, this.title);
        }
    }

    /**
     * Holds the fields read from one song dictionary. photos stays a lazy view over the song's
     * Photos array.
     */
    public static class Song {
        public final int waitTime;
        public final Collection<Photo> photos;
        public final String audioFile;
        public final String infoFile;
        public final String infoName;
        public final String name;
        public final String textFile;
        public final boolean isFree;

        private static final String AUDIO_FILE  = "AudioFile";
        private static final String IS_FREE     = "IsFree";
        private static final String NAME        = "Name";
        private static final String PHOTOS      = "Photos";
        private static final String TEXT_FILE   = "TextFile";
        private static final String INFO_FILE   = "infoFile";
        private static final String INFO_NAME   = "infoName";
        private static final String WAIT_TIME   = "waitTime";

        public Song(final Dict dict) {
            this.audioFile = dict.getConfiguration(AUDIO_FILE).getValue();
            // Same TRUE-type test as hasSongText, so anything other than a TRUE entry marks the
            // song as not free.
            this.isFree = dict.getConfigurationObject(IS_FREE).getType() == PListObjectType.TRUE;
            this.name = dict.getConfiguration(NAME).getValue();
            this.photos = Collections2.transform(
                    dict.getConfigurationArray(PHOTOS),
                    new Function<PListObject, Photo>() {
                        @Override
                        public Photo apply(final PListObject plistObject) {
                            return new Photo((Dict) plistObject);
                        }
                    });
            this.textFile = dict.getConfiguration(TEXT_FILE).getValue();
            this.infoFile = dict.getConfiguration(INFO_FILE).getValue();
            this.infoName = dict.getConfiguration(INFO_NAME).getValue();
            this.waitTime = dict.getConfigurationInteger(WAIT_TIME).getValue();
        }

        @Override
        public String toString() {
            // isFree, photos and waitTime are left unquoted. photos prints through the view's
            // toString, which builds each Photo and uses Photo.toString, giving a bracketed,
            // comma-separated list.
            return String.format("{ \"%s\": \"%s\", \"%s\": %s, \"%s\": \"%s\", \"%s\": %s, \"%s\": \"%s\", \"%s\": \"%s\", \"%s\": \"%s\", \"%s\": %s }",
                    AUDIO_FILE, this.audioFile,
                    IS_FREE, this.isFree,
                    NAME, this.name,
                    PHOTOS, this.photos,
                    TEXT_FILE, this.textFile,
                    INFO_FILE, this.infoFile,
                    INFO_NAME, this.infoName,
                    WAIT_TIME, this.waitTime);
        }
    }

    /**
     * Holds seven string fields from one discography entry, all read with the plain lookup.
     */
    public static class Disk {
        public final String albumId;
        public final String disk;
        public final String genre;
        public final String releaseYear;
        public final String data;
        public final String itunes;
        public final String title;

        /**
         * ALBUM_ID and DISK repeat the outer constants' values and shadow them inside Disk. TITLE
         * here is the lower-case "title", unlike the root's "Title".
         */
        private static final String ALBUM_ID        = "AlbumId";
        private static final String DISK            = "Disk";
        private static final String GENRE           = "Genre";
        private static final String RELEASE_YEAR    = "ReleaseYear";
        private static final String DATA            = "data";
        private static final String ITUNES          = "itunes";
        private static final String TITLE           = "title";

        public Disk(final Dict dict) {
            this.albumId = dict.getConfiguration(ALBUM_ID).getValue();
            this.disk = dict.getConfiguration(DISK).getValue();
            this.genre = dict.getConfiguration(GENRE).getValue();
            this.releaseYear = dict.getConfiguration(RELEASE_YEAR).getValue();
            this.data = dict.getConfiguration(DATA).getValue();
            this.itunes = dict.getConfiguration(ITUNES).getValue();
            this.title = dict.getConfiguration(TITLE).getValue();
        }

        @Override
        public String toString() {
            // Every value is quoted, releaseYear included, since all seven fields are strings.
            return String.format("{ \"%s\": \"%s\", \"%s\": \"%s\", \"%s\": \"%s\", \"%s\": \"%s\", \"%s\": \"%s\", \"%s\": \"%s\", \"%s\": \"%s\" }",
                    ALBUM_ID, this.albumId,
                    DISK, this.disk,
                    GENRE, this.genre,
                    RELEASE_YEAR, this.releaseYear,
                    DATA, this.data,
                    ITUNES, this.itunes,
                    TITLE, this.title);
        }
    }
}
