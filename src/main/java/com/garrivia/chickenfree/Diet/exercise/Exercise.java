/*
 * A serializable value object for one exercise: title, duration, video, an expanded flag,
 * description, loop count and code. Equality, hashing and toString all cover the same seven
 * fields. The only mutable field is expanded, and it takes part in equals and hashCode. The static
 * initializer builds a Companion instance without keeping it.
 */
package com.garrivia.chickenfree.Diet.exercise;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Exercise implements Serializable {


    private final String title;
    private final long duration;
    private final String video;
    /**
     * This is the only field that is not final.
     */
    private boolean expanded;
    private final String description;
    private final int loop;
    private final String code;

    public final String getCode() {
        return this.code;
    }

    /**
     * title and code are checked with Intrinsics and rejected when null; video and description may
     * be null.
     */
    public Exercise(String title2, long duration2, String video2, boolean expanded2, String description2, int loop2, String code2) {
        Intrinsics.checkNotNullParameter(title2, "title");
        Intrinsics.checkNotNullParameter(code2, "code");
        this.title = title2;
        this.duration = duration2;
        this.video = video2;
        this.expanded = expanded2;
        this.description = description2;
        this.loop = loop2;
        this.code = code2;
    }

    static {
        new Companion((DefaultConstructorMarker) null);
    }

    /**
     * The same reference is equal. A null or a non-Exercise is not equal. Otherwise all seven
     * fields must match, with strings compared null-aware through areEqual.
     */
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof Exercise) {
                Exercise exercise = (Exercise) other;
                if (!Intrinsics.areEqual((Object) this.title, (Object) exercise.title) || this.duration != exercise.duration || !Intrinsics.areEqual((Object) this.video, (Object) exercise.video) || this.expanded != exercise.expanded || !Intrinsics.areEqual((Object) this.description, (Object) exercise.description) || this.loop != exercise.loop || !Intrinsics.areEqual((Object) this.code, (Object) exercise.code)) {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Combines the fields in declaration order with a multiplier of 31, and null strings count as
     * 0. The long duration is folded by XOR of its two halves; for example, a duration of 1
     * contributes 1. expanded adds 1 when true.
     */
    public int hashCode() {
        String str = this.title;
        int i = 0;
        int hashCode = str != null ? str.hashCode() : 0;
        long j = this.duration;
        int i2 = ((hashCode * 31) + ((int) (j ^ (j >>> 32)))) * 31;
        String str2 = this.video;
        int hashCode2 = (i2 + (str2 != null ? str2.hashCode() : 0)) * 31;
        boolean z = this.expanded;
        if (z) {
            z = true;
        }
        int hashCode3 = (hashCode2 + (z ? 1 : 0)) * 31;
        String str3 = this.description;
        int hashCode4 = (((hashCode3 + (str3 != null ? str3.hashCode() : 0)) * 31) + this.loop) * 31;
        String str4 = this.code;
        if (str4 != null) {
            i = str4.hashCode();
        }
        return hashCode4 + i;
    }

    public String toString() {
        // description is labelled "desc" in this output.
        return "Exercise(title=" + this.title + ", duration=" + this.duration + ", video=" + this.video + ", expanded=" + this.expanded + ", desc=" + this.description + ", loop=" + this.loop + ", code=" + this.code + ")";
    }

    /**
     * Holds no members; the public constructor takes an ignored marker and delegates to the
     * private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
