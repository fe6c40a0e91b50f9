package com.calvirio.eng.Network.Response.dao;

import java.util.ArrayList;

/**
 * 네비게이션 길찾기 : 경로상세보기 정보
 */
public class PathDao {
    /**
     * Built in code, with no Gson annotations. info and subPath start non-null, so callers can add
     * to them without a null check.
     */
    public int pathType;           // 교통수단 분류
    public int index = 0;          // 길찾기 인덱스 번호
    public ArrayList<SubPathDao> subPath = new ArrayList<>();
    public InfoDao info = new InfoDao();
}
