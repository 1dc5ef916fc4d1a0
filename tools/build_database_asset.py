#!/usr/bin/env python3
"""Builds src/main/assets/database, the SQLite file the app copies on its first start, from the
CREATE TABLE statements in DBAdapter.CREATE_TABLES, so the asset and the adapter share one schema.
Run from the project folder: python3 tools/build_database_asset.py"""
import os
import re
import sqlite3

ADAPTER = "src/main/java/com/zalvanor/database/DBAdapter.java"
ASSET = "src/main/assets/database"

source = open(ADAPTER, encoding="utf-8").read()
statements = re.findall(r'"(CREATE TABLE IF NOT EXISTS [^"]*)"', source)
if os.path.exists(ASSET):
    os.remove(ASSET)
db = sqlite3.connect(ASSET)
for sql in statements:
    db.execute(sql)
db.commit()
db.execute("VACUUM")
db.close()
print("%s: %d tables" % (ASSET, len(statements)))
