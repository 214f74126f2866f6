package com.telnorix.yxf.activity;

public class MainActivity extends TitledActivity {
}
